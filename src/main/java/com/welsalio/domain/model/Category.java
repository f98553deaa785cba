package com.welsalio.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

/**
 * Objeto de Parceler con el nombre de la categoría y sus preguntas, para que pueda pasarse por
 * Intent o por Fragment Arguments
 */
@Parcel
@SuppressWarnings({"unused", "RedundantSuppression"})
public final class Category implements Serializable {

    @SerializedName("nombre")
    private String nombre;

    @SerializedName("preguntas")
    private List<Question> preguntas;

    // Stores the given list reference itself, so later changes by the caller show through.
    public Category(String nombre, List<Question> questions) {
        this.nombre = nombre;
        preguntas = questions;
    }

    public Category() {
        // Constructor requerido para que Parceler pueda crear una Categoría.
    }

    public String getNombre() {
        return nombre;
    }

    // Returns the internal list, not a copy. It is null when preguntas was absent.
    public List<Question> getQuestions() {
        return preguntas;
    }
}
