/*
 * Builds a check-in form from the field settings stored in the database and turns the filled-in
 * form into a Customer that is handed back to the caller as an activity result. onCreate wires the
 * back and done buttons and then calls createFields, which adds a view for each active field to
 * the layout and records the field in checkInFields in the same order. When done is tapped,
 * createCustomer walks checkInFields in that order and stops at the first invalid field. Otherwise
 * it copies default-field answers into Customer setters and packs custom answers into one string,
 * and the Customer is returned under the "customerTag" extra.
 */
package com.elnenix.simplewaitinglist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

// Collects customer info and returns it as a Customer
public class CheckInActivity extends AppCompatActivity
{
    // List of fields which need to be added to a Customer
    private ArrayList<AppField> checkInFields;
    // The current Activity instance
    private Activity context;
    /**
     * Container that createFields appends field views to, so it has to be looked up before
     * createFields is called.
     */
    private LinearLayout layout;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        supportRequestWindowFeature (Window.FEATURE_NO_TITLE);
        super.onCreate (savedInstanceState);
        overridePendingTransition (R.anim.pull_in_up, android.R.anim.fade_out);
        setContentView (R.layout.activity_check_in);
        context = this;
        checkInFields = new ArrayList<> ();

        // Cancel the dialog and go back to main screen
        ImageButton cancelBtn = (ImageButton) findViewById (R.id.backButton);
        cancelBtn.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                onBackPressed ();
            }
        });

        // User finished input, verify that everything is filled correctly
        Button doneBtn = (Button) findViewById (R.id.checkInButton);
        doneBtn.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                // If all fields are valid, return to main activity
                Customer customer = createCustomer ();
                // A null customer means some field failed validation, so the screen stays open
                // with the error shown and no result is set.
                if (customer != null)
                {
                    Intent returnIntent = new Intent ();
                    returnIntent.putExtra("customerTag", customer);
                    setResult (Activity.RESULT_OK, returnIntent);
                    finish ();
                    overridePendingTransition (android.R.anim.fade_in, R.anim.push_out_down);
                }
            }
        });

        layout = (LinearLayout) findViewById (R.id.layout);
        TextView subtitle = (TextView) findViewById (R.id.subtitle);

        // Show the new customer subtitle when no sheet is open
        if (!DatabaseHelper.isSheetOpen (context))
        {
            subtitle.setText (getString (R.string.newCustomer));
        }


        // Runs last because it relies on context and layout being assigned above.
        createFields ();
    }

    // Create views for each field based on settings from database
    public void createFields ()
    {
        ArrayList<AppField> fields = DatabaseHelper.getFields (context);

        // Only show views for fields that are marked Optional or Required
        for (AppField field : fields)
        {
            // Inactive fields get neither a view nor an entry in checkInFields, so they are never
            // validated or written to the customer.
            if (field.getStatus () != AppField.INACTIVE)
            {
                AppField newField = null;

                // The email field is matched by name before the input-type switch, so it is built
                // as an EmailField whatever input type it has stored.
                if (field.getName ().equals (AppField.DEFAULT_FIELD_EMAIL))
                {
                    newField = new AppField.EmailField (context, field);
                    layout.addView (( (AppField.EmailField) newField).getView ());
                }
                else
                {
                    switch (field.getInputType ())
                    {
                        case AppField.INPUT_TYPE_NAME:
                            newField = new AppField.NameField (context, field);
                            layout.addView (( (AppField.NameField) newField).getView ());
                            break;
                        case AppField.INPUT_TYPE_NUMBER:
                            newField = new AppField.NumberField (context, field);
                            layout.addView (( (AppField.NumberField) newField).getView ());
                            break;
                        case AppField.INPUT_TYPE_TIME:
                            newField = new AppField.TimeField (context, field);
                            layout.addView (( (AppField.TimeField) newField).getView ());
                            break;
                        case AppField.INPUT_TYPE_SELECTION:
                            newField = new AppField.SelectionField (context, field);
                            layout.addView (( (AppField.SelectionField) newField).getView ());
                            break;
                        // Text fields and any other input type
                        default:
                            newField = new AppField.EditTextField (context, field);
                            layout.addView (( (AppField.EditTextField) newField).getView ());
                            break;
                    }
                }
                // Every branch above assigns newField, and list order matches the order the views
                // were added.
                checkInFields.add (newField);
            }
        }
    }

    // Generate a customer object with input fields
    public Customer createCustomer ()
    {
        Customer customer = new Customer ();
        // Use the sheet ID for new customers
        String customFields = "";
        // The customer is tagged with the sheet currently stored in preferences.
        customer.setSheetId (PrefHelper.getCurrentSheet(context));

        // Ensure all fields are valid. If not, return null.
        for (AppField field : checkInFields)
        {
            if (!field.isValid ())
            {
                // Only these two field kinds expose an EditText to show the error on; an invalid
                // field of another kind still blocks check-in, but no error is set on it here.
                if (field instanceof AppField.EditTextField)
                {
                    ( (AppField.EditTextField) field).getEditText ().setError (field.getError ());
                }
                else if (field instanceof AppField.TimeField)
                {
                    ( (AppField.TimeField) field).getEditText ().setError (field.getError ());
                }
                return null;
            }

            if (!field.isCustom ())
            {
                switch (field.getName ())
                {
                    case AppField.DEFAULT_FIELD_FIRST_NAME:
                        customer.setFirstName (field.getAnswer ());
                        break;
                    case AppField.DEFAULT_FIELD_LAST_NAME:
                        customer.setLastName (field.getAnswer ());
                        break;
                    case AppField.DEFAULT_FIELD_PHONE:
                        customer.setPhone (field.getAnswer ());
                        break;
                    case AppField.DEFAULT_FIELD_EMAIL:
                        customer.setEmail (field.getAnswer ());
                        break;
                    case AppField.DEFAULT_FIELD_APPT_TIME:
                        // The stored answer is the time in milliseconds
                        if (!field.getAnswer ().equals (""))
                        {
                            customer.setApptTime (Long.valueOf (field.getAnswer ()));
                        }
                        else
                        {
                            customer.setApptTime (0L);
                        }
                        break;
                }
            }
            else
            {
                // Each custom answer is appended as id:answer; so fields with ids 7 and 12
                // answered "Blue" and "2" give "7:Blue;12:2;", and the string stays empty when
                // there are no custom fields.
                customFields += Long.toString (field.getId ()) + ":" + field.getAnswer () + ";";
            }
        }

        customer.setCustomFields (customFields);

        return customer;
    }

    @Override
    public void onBackPressed ()
    {
        super.onBackPressed ();
        // Uses the same exit animation as a successful check-in, so leaving through cancel or the
        // system back button looks the same.
        overridePendingTransition (android.R.anim.fade_in, R.anim.push_out_down);
    }
}
