package com.welsalio.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * Objeto de Parceler con una pregunta frecuente y su respuesta, para que pueda pasarse por Intent
 * o por Fragment Arguments
 */
@Parcel
public class Question implements Serializable {

    @SerializedName("pregunta")
    private String pregunta;

    @SerializedName("respuesta")
    private String respuesta;

    public String getPregunta() {
        return pregunta;
    }

    public String getRespuesta() {
        return respuesta;
    }
}
