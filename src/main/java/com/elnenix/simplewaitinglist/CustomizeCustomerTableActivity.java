/*
 * Lets the user pick which field fills each of three customer-table columns, and saves the choice.
 * The setting is a preference string of comma-separated spinner positions, which onCreate parses
 * to preselect three spinners sharing one field-name adapter. Done writes the positions back and
 * returns RESULT_OK, while Cancel finishes without saving.
 */
package com.elnenix.simplewaitinglist;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class CustomizeCustomerTableActivity extends AppCompatActivity {

    public static final int NUMBER_OF_COLUMNS = 3;

    private Spinner columnASpinner, columnBSpinner, columnCSpinner;
    private Button restoreDefaultsBtn;
    private TextView cancelTV, doneTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call precedes
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_customer_table);

        columnASpinner = (Spinner)findViewById(R.id.columnASpinner);
        columnBSpinner = (Spinner)findViewById(R.id.columnBSpinner);
        columnCSpinner = (Spinner)findViewById(R.id.columnCSpinner);

        int[] parsedSettings = parseCustomerTableSettings(PrefHelper.getCustomersTableSettings(getApplicationContext()));

        final Spinner[] spinners = new Spinner[] {columnASpinner, columnBSpinner, columnCSpinner};

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(),
                android.R.layout.simple_dropdown_item_1line,
                DatabaseHelper.getFieldNames(getApplicationContext()));
        for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
            spinners[i].setAdapter(adapter);
            spinners[i].setSelection(parsedSettings[i]);
        }

        restoreDefaultsBtn = (Button)findViewById(R.id.restoreDefaultsButton);
        restoreDefaultsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The defaults are positions 1, 2 and 3 for columns A, B and C.
                for (int i = 1; i <= NUMBER_OF_COLUMNS; i++) {
                    spinners[i-1].setSelection(i);
                }
            }
        });

        cancelTV = (TextView)findViewById(R.id.cancelButton);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        doneTV = (TextView)findViewById(R.id.doneButton);
        doneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes one entry per column, each followed by a comma. For example, positions 2,
                // 0 and 5 give "2,0,5,".
                String newSettings = "";
                for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
                    int fieldId = spinners[i].getSelectedItemPosition();
                    newSettings += Integer.toString(fieldId) + ",";
                }
                PrefHelper.setCustomersTableSettings(getApplicationContext(), newSettings);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Needs at least three integer entries: fewer throws ArrayIndexOutOfBoundsException and a
     * non-number throws NumberFormatException. split drops trailing empty strings, so "2,0,5,"
     * parses as exactly three entries.
     */
    private int[] parseCustomerTableSettings(String settings) {
        String[] s = settings.split(",");
        int[] parsedSettings = new int[NUMBER_OF_COLUMNS];
        for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
            parsedSettings[i] = Integer.valueOf(s[i]);
        }
        return parsedSettings;
    }
}
