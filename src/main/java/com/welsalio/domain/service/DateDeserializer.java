package com.welsalio.domain.service;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Clase utilitaria para deserialización de un json a una entidad de tipo Date utilizando el formato
 * de fecha 'yyyy-MM-dd'T'HH:mm:ss'Z'' parseando el resultado con un patrón de fecha dependiente del
 * locale de dispositivo.
 */
public final class DateDeserializer implements JsonDeserializer<Date> {

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private final String TAG = "DateDeserializer";

    @Override
    public Date deserialize(final JsonElement e, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        final String json = e.getAsString();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            date = simpleDateFormat.parse(json);
        } catch (final ParseException e1) {
            Log.e(TAG, "Date parser exception:", e1);
        }
        return date;
    }

}
