/*
 * Builds a WiFi join string from the SSID, PASSWORD and ENCRYPTION arguments, encodes it with
 * ZXing as a 400 by 400 QR matrix and paints it pixel by pixel into qr_code. Next replaces
 * main_fragment with CameraWizzardActivating, and close acts as Back.
 */
package com.welsalio.nubicam.fragment.camera_wizard;

import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.utils.LCL;

/**
 * Muestra a la cámara el código con la red WiFi (argumentos SSID, PASSWORD y ENCRYPTION) y sigue
 * con la búsqueda de la cámara.
 */
public class CameraWizzardQrTutorial extends WizardFragment {

    @Override
    public int getStep() {
        return 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wizzard_qr_tutorial, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Sin datos de cifrado (siempre desde API 21) se toma WPA, ya que la contraseña es obligatoria.
        String type = args.getString("ENCRYPTION", "").contains("WEP") ? "WEP" : "WPA";
        // Example: SSID "Casa;1", password "abc" and encryption "[WPA2-PSK]" give
        // "WIFI:T:WPA;S:Casa\;1;P:abc;;".
        String wifi = "WIFI:T:" + type + ";S:" + escape(args.getString("SSID")) + ";P:" + escape(args.getString("PASSWORD")) + ";;";
        try {
            // Width and height are the requested size in pixels; the loops below read the matrix's
            // actual size.
            BitMatrix code = new QRCodeWriter().encode(wifi, BarcodeFormat.QR_CODE, 400, 400);
            // Each matrix cell becomes one pixel; RGB_565 has no alpha, which black and white do
            // not need.
            Bitmap bitmap = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < code.getWidth(); x++) {
                for (int y = 0; y < code.getHeight(); y++) {
                    bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) view.findViewById(R.id.qr_code)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the exception goes to LCL.e, the image stays empty and the
            // buttons still work.
            LCL.e("QR", e);
        }

        view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                // No back-stack entry is added, so this step is replaced rather than kept.
                transaction.replace(R.id.main_fragment, new CameraWizzardActivating());
                transaction.commit();
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Prefixes backslash, semicolon, comma, colon and double quote with a backslash, as the WIFI:
     * format needs, so "a:b" becomes "a\:b".
     */
    private static String escape(String text) {
        return text.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }
}
