package app.details.rutificadorapp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date of a search, as tbl_historial stores it and Historial's STRFTIME reads it.
 */
public class WS {

    public String consultaFecha() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
