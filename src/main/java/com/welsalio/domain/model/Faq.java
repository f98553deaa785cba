package com.welsalio.domain.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The FAQ document: its categories, each with its questions and answers.
 */
public class Faq {

    @SerializedName("categorias")
    private List<Category> categorias;

    public List<Category> getCategorias() {
        return categorias;
    }
}
