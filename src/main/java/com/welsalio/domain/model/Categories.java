package com.welsalio.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

/**
 * Objeto de Parceler con la lista de categorías, para que pueda pasarse por Intent o por
 * Fragment Arguments
 */
@Parcel
@SuppressWarnings({"unused", "RedundantSuppression"})
public final class Categories implements Serializable {

    // JSON key categorias. It is null when absent, and parceling keeps that null distinct from an
    // empty list.
    @SerializedName("categorias")
    private List<Category> categorias;


    public List<Category> getCategorias() {
        return categorias;
    }
}
