/*
 * Lets the user create a new custom field or edit an existing one, then writes it through
 * DatabaseHelper and finishes with RESULT_OK. onCreate reads the field id from the launching
 * intent and wires the two spinners, the text inputs and the buttons; for an existing id it also
 * fills the form from the stored AppField. The input-type spinner decides which extras panel is
 * visible. clearLayout wipes whichever panel is shown at that moment, so it must run before
 * visibilities change. On save, validate gates the write, and getSelections packs the choice
 * inputs into one semicolon-terminated string, which the loading code splits back into the choice
 * inputs in order.
 */
package com.elnenix.simplewaitinglist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

public class CustomFieldActivity extends AppCompatActivity {

    /**
     * Two alternative panels: hint and length limits for text-like inputs, and a column of choice
     * inputs for the selection type. The selection panel may hold children that are not EditTexts,
     * so every loop over it checks instanceof.
     */
    ViewGroup editTextExtrasView, selectionExtrasView;

    EditText fieldTextET, fieldHintET, minET, maxET;
    ImageButton backBtn;
    Button saveBtn;
    Spinner inputSpinner, statusSpinner;
    /**
     * Id of the field being edited, or -1 when the intent carried none. A negative id means
     * create, while the form is filled only when the id is above zero.
     */
    long fieldId;

    /**
     * Marks an input as activated when it loses focus while empty, and clears the mark whenever it
     * gains focus or holds text. validate sets the same flag on the name input.
     */
    private View.OnFocusChangeListener errorListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(!hasFocus){
                if(((EditText)v).getText().toString().equals(""))
                    v.setActivated(true);
                else
                    v.setActivated(false);
            }
            else v.setActivated(false);
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_field);

        Intent intent = getIntent();
        // The extra is read as an int and widened to long; the -1 default signals a new field.
        fieldId = intent.getIntExtra(SettingsActivity.CUSTOM_FIELD_TAG, -1);

        editTextExtrasView = (ViewGroup) findViewById(R.id.editTextExtras);
        selectionExtrasView = (ViewGroup) findViewById(R.id.selectionExtras);

        fieldTextET = (EditText) findViewById(R.id.fieldTextEditText);
        fieldTextET.setOnFocusChangeListener(errorListener);
        fieldHintET = (EditText) findViewById(R.id.hintEditText);
        minET = (EditText) findViewById(R.id.minCharEditText);
        maxET = (EditText) findViewById(R.id.maxCharEditText);


        // Both limit inputs accept at most two characters.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(2);
        minET.setFilters(filters);
        maxET.setFilters(filters);

        inputSpinner = (Spinner) findViewById(R.id.inputTypeSpinner);
        String[] inputTypes = getResources().getStringArray(R.array.appFieldInputTypes);
        // Prefixing each label keeps the array order unchanged, so the selected position still
        // equals the AppField input-type constant stored on save.
        for(int i = 0; i < inputTypes.length; i++){
            inputTypes[i] = "Input: " + inputTypes[i];
        }
        ArrayAdapter<String> inputAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, inputTypes);
        inputSpinner.setAdapter(inputAdapter);
        inputSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow R.array.appFieldInputTypes. The time type shows no extras,
                // the selection type shows the choice list, and any other type shows hint/min/max.
                // clearLayout runs before the visibility changes so it wipes the panel being left.
                switch(position){
                    case AppField.INPUT_TYPE_TIME:
                        clearLayout();
                        editTextExtrasView.setVisibility(View.GONE);
                        selectionExtrasView.setVisibility(View.GONE);
                        break;
                    case AppField.INPUT_TYPE_SELECTION:
                        clearLayout();
                        editTextExtrasView.setVisibility(View.GONE);
                        selectionExtrasView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        // When leaving the selection panel, its choices are wiped first; switching
                        // between two text-like types keeps the hint and limits.
                        if(selectionExtrasView.getVisibility() == View.VISIBLE)
                            clearLayout();
                        selectionExtrasView.setVisibility(View.GONE);
                        editTextExtrasView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        statusSpinner = (Spinner) findViewById(R.id.statusSpinner);
        String[] statuses = getResources().getStringArray(R.array.fieldStatus);
        // As with input types, the status position itself is saved, so the array order must line
        // up with the AppField status values.
        for(int i = 0; i < statuses.length; i++){
            statuses[i] = "Status: " + statuses[i];
        }
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, statuses);
        statusSpinner.setAdapter(statusAdapter);
        // A new field starts as required.
        statusSpinner.setSelection(AppField.REQUIRED);

        backBtn = (ImageButton) findViewById(R.id.backButton);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        saveBtn = (Button) findViewById(R.id.saveButton);
        // Inside the anonymous listener, this refers to the listener, so the activity is captured
        // here for DatabaseHelper and the dialog builder.
        final Context activity = this;
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()){
                    AppField appField = new AppField();
                    appField.setId(fieldId);
                    appField.setCustom(true);
                    appField.setName(fieldTextET.getText().toString());
                    appField.setHint(fieldHintET.getText().toString());
                    appField.setStatus(statusSpinner.getSelectedItemPosition());
                    appField.setInputType(inputSpinner.getSelectedItemPosition());
                    appField.setSelections(getSelections());
                    // An empty or blank limit is stored as 0; otherwise the untrimmed text is
                    // parsed, so "12" gives 12.
                    appField.setMax(maxET.getText().toString().trim().equals("") ?
                            0 : Integer.valueOf(maxET.getText().toString()));
                    appField.setMin(minET.getText().toString().trim().equals("") ?
                            0 : Integer.valueOf(minET.getText().toString()));

                    // A negative result from addField is treated as a duplicate: an error dialog
                    // appears and the activity stays open. Any other result closes it.
                    if(fieldId < 0){
                        if(DatabaseHelper.addField(activity, appField) < 0){
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogActivityTheme);
                            builder.setTitle(getString(R.string.error));
                            builder.setMessage("This field already exists!");
                            builder.setPositiveButton(R.string.okButton, null);
                            builder.show();
                        }
                        else {
                            setResult(RESULT_OK);
                            finish();
                            // The transition override comes after finish so that the exit
                            // animation applies to this screen closing.
                            overridePendingTransition(android.R.anim.fade_in, R.anim.push_out_down);
                        }
                    }
                    else{
                        DatabaseHelper.updateField(activity, appField);
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, R.anim.push_out_down);
                    }

                }
            }
        });

        // Limits are written back as text, so a stored 0 shows as "0" rather than as an empty
        // input.
        if(fieldId > 0){
            AppField appField = DatabaseHelper.getField(this, fieldId);
            fieldTextET.setText(appField.getName());
            statusSpinner.setSelection(appField.getStatus());
            inputSpinner.setSelection(appField.getInputType());
            fieldHintET.setText(appField.getHint());
            minET.setText(Integer.toString(appField.getMin()));
            maxET.setText(Integer.toString(appField.getMax()));
            if(appField.getInputType() == AppField.INPUT_TYPE_SELECTION) {
                // getSelections ends each choice with ';', and split drops the trailing empty
                // piece, so "red;blue;" yields two choices. Each choice goes into the first choice
                // input that is still empty, which fills the inputs top to bottom.
                String[] parsedSelections = appField.getSelections().split(";");
                for (String parsedSelection : parsedSelections) {
                    for (int j = 0; j < selectionExtrasView.getChildCount(); j++) {
                        if(selectionExtrasView.getChildAt(j) instanceof EditText){
                            EditText editText = (EditText) selectionExtrasView.getChildAt(j);
                            if(editText.getText().toString().trim().equals("")){
                                editText.setText(parsedSelection);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false when the name is blank, or when the selection type is chosen and fewer than
     * two choice inputs hold text. In both cases it flags the failing inputs as activated.
     */
    public boolean validate(){
        boolean valid = true;

        if(inputSpinner.getSelectedItemPosition() == AppField.INPUT_TYPE_SELECTION){
            int choiceCount = 0;
            for(int i = 0; i < selectionExtrasView.getChildCount(); i++){
                if(selectionExtrasView.getChildAt(i) instanceof EditText){
                    EditText editText = (EditText) selectionExtrasView.getChildAt(i);
                    if(!editText.getText().toString().trim().equals("")) choiceCount++;
                }
            }

            // Only the first three children are re-marked: blank ones are flagged and filled ones
            // cleared. With choices "a", "" and "", the count is 1, so the second and third inputs
            // are flagged.
            if(choiceCount < 2){
                valid = false;
                for (int i = 0; i < 3; i++) {
                    if(selectionExtrasView.getChildAt(i) instanceof EditText){
                        EditText editText = (EditText) selectionExtrasView.getChildAt(i);
                        if(editText.getText().toString().trim().equals(""))
                            editText.setActivated(true);
                        else editText.setActivated(false);
                    }
                }
            }
            else{
                for (int i = 0; i < 3; i++) {
                    if(selectionExtrasView.getChildAt(i) instanceof EditText){
                        EditText editText = (EditText) selectionExtrasView.getChildAt(i);
                        editText.setActivated(false);
                    }
                }
            }
        }

        if(fieldTextET.getText().toString().trim().equals("")){
            valid = false;
            // Focus first: gaining focus clears the flag in errorListener.
            fieldTextET.requestFocus();
            fieldTextET.setActivated(true);
        }

        return valid;
    }

    /**
     * Concatenates the trimmed, non-blank choices in layout order, each followed by ';'. For
     * example, " a ", "" and "b" give "a;b;", and no filled inputs give an empty string. Because
     * blank inputs are skipped, the stored choices have no gaps.
     */
    public String getSelections(){
        String selections = "";

        for(int i = 0; i < selectionExtrasView.getChildCount(); i++) {
            if(selectionExtrasView.getChildAt(i) instanceof EditText){
                EditText editText = (EditText) selectionExtrasView.getChildAt(i);
                selections += editText.getText().toString().trim().equals("") ?
                        "" : editText.getText().toString().trim() + ";";
            }
        }
        return selections;
    }

    /**
     * Empties only the panel that is visible now: the hint and limits when the text panel shows,
     * otherwise every choice input.
     */
    public void clearLayout(){
        if(editTextExtrasView.getVisibility() == View.VISIBLE){
            fieldHintET.setText("");
            minET.setText("");
            maxET.setText("");
        }
        else{
            for(int i = 0; i < selectionExtrasView.getChildCount(); i++) {
                if(selectionExtrasView.getChildAt(i) instanceof EditText){
                    EditText editText = (EditText) selectionExtrasView.getChildAt(i);
                    editText.setText("");
                }
            }
        }
    }
}
