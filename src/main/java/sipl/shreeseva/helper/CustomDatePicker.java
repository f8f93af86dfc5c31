package sipl.shreeseva.helper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Today's date, and a date picker that writes the chosen date into a field, both as dd/MM/yyyy
 * (the form the server reads the dates in).
 */
public class CustomDatePicker {

    private static final String DATE_FORMAT = "dd/MM/yyyy";

    private Context context;

    public CustomDatePicker() {
    }

    public CustomDatePicker(Context context) {
        this.context = context;
    }

    public String getCurrentDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * Opens on the field's date (today when the field holds none) and writes the chosen date into
     * the field.
     */
    public void getCurrentDatePickDialog(final EditText editText) {
        final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(editText.getText().toString().trim()));
        } catch (ParseException e) {
            // not a date: start on today
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                chosen.set(year, month, dayOfMonth);
                editText.setText(format.format(chosen.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
