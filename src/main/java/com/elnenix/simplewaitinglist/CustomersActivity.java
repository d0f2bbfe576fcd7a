/*
 * Lists the stored customers in two columns, chosen by two spinners, and adds search, a favorites
 * filter, adding and editing. onCreate loads the customers from DatabaseHelper into the shared
 * `customers` list, which is the master list: sorting, adding and editing all change it in place.
 * Search and favorites instead build separate lists (`searchedCustomers`, `favoriteCustomers`),
 * and each is shown by handing it to a fresh CustomersAdapter. `appFields` holds the two column
 * fields and is read by the search filter, the comparator and the adapter. New and edited
 * customers come back through onActivityResult, which writes each one to the database before
 * updating the master list.
 */
package com.elnenix.simplewaitinglist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CustomersActivity extends AppCompatActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so a
     * returned customer is inserted for NEW_CUSTOMER_REQUEST and updated for
     * EDIT_CUSTOMER_REQUEST.
     */
    public static int EDIT_CUSTOMER_REQUEST = 1;
    public static int NEW_CUSTOMER_REQUEST = 2;
    /**
     * Extra key sent as true to EditCheckInActivity when it is opened from this list.
     */
    public static String FROM_CUSTOMERS_TAG = "fromCustomers";

    /**
     * Index 0 is set from fieldSpinner and index 1 from fieldSpinner2. Spinner position 0 maps to
     * a "Full Name" field built here, and any other position is read through
     * DatabaseHelper.getField.
     */
    private AppField[] appFields;

    private ListView listView;
    private FloatingActionButton fab;
    private ArrayList<Customer> customers;
    private Spinner fieldSpinner, fieldSpinner2;
    private TextView title;
    private EditText searchET;
    private View emptyListView;
    private ImageButton searchBtn;
    /**
     * True while the search bar replaces the title; the search button flips it.
     */
    private boolean inSearchMode;
    private ImageButton favoriteBtn;
    private boolean favoritesOnly;
    /**
     * favoriteCustomers is cleared whenever the favorites filter turns off, so it is empty each
     * time the filter turns on and refills it.
     */
    private ArrayList<Customer> favoriteCustomers, searchedCustomers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        final Activity activity = this;
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CheckInActivity.class);
                startActivityForResult(intent, NEW_CUSTOMER_REQUEST);
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        appFields = new AppField[2];
        // Both spinners share this adapter, so a position means the same field name in either
        // spinner.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, DatabaseHelper.getFieldNames(getApplicationContext()));
        customers = DatabaseHelper.getCustomers(getApplicationContext());
        emptyListView = findViewById(R.id.emptyLayout);
        title = (TextView) findViewById(R.id.title);

        favoriteCustomers = new ArrayList<>();
        searchedCustomers = new ArrayList<>();

        searchBtn = (ImageButton)findViewById(R.id.searchButton);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged with empty text, which puts the
                // favorites or full list back before the bar hides.
                if (inSearchMode) {
                    inSearchMode = false;
                    searchET.setText("");
                    searchET.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    searchBtn.setImageResource(R.drawable.ic_search_white);
                } else {
                    inSearchMode = true;
                    // Search starts with every customer as its result, so turning favorites on
                    // before typing filters the whole list.
                    searchedCustomers.clear();
                    searchedCustomers.addAll(customers);
                    title.setVisibility(View.GONE);
                    searchET.setVisibility(View.VISIBLE);
                    searchET.requestFocus();
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchET, InputMethodManager.SHOW_IMPLICIT);
                    searchBtn.setImageResource(R.drawable.ic_search_amber);
                }
            }
        });

        favoriteBtn = (ImageButton) findViewById(R.id.favoriteButton);
        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Customer> list;
                // Turning favorites off shows the search results while searching, else the full
                // list.
                if (favoritesOnly) {
                    favoritesOnly = false;
                    favoriteBtn.setImageResource(R.drawable.ic_star_white);
                    favoriteCustomers.clear();
                    if (inSearchMode) {
                        list = searchedCustomers;
                    } else {
                        list = customers;
                    }
                    listView.setAdapter(new CustomersAdapter(list, appFields));
                } else {
                    favoritesOnly = true;
                    favoriteBtn.setImageResource(R.drawable.ic_star_amber);
                    if (inSearchMode) {
                        list = new ArrayList<>(searchedCustomers);
                    } else {
                        list = new ArrayList<>(customers);
                    }
                    // Keeps only favorites from the current search results or the full list. For
                    // example, 5 searched customers with 2 favorites leave those 2 shown.
                    for (Customer c : list) {
                        if (c.isFavorite()) {
                            favoriteCustomers.add(c);
                        }
                    }
                    listView.setAdapter(new CustomersAdapter(favoriteCustomers, appFields));
                }
            }
        });

        searchET = (EditText) findViewById(R.id.searchBar);
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each keystroke rebuilds the results from the full list, not from earlier
                // results. A customer matches when its value in either column contains the typed
                // text, ignoring case, so "ann" matches "Joanne". Under the favorites filter,
                // non-favorites are skipped first.
                if (editable.length() != 0) {
                    searchedCustomers.clear();
                    for (Customer c : customers) {
                        if (favoritesOnly && !c.isFavorite()) {
                            continue;
                        }
                        HashMap<String, String> dataMap = c.getDataMap(CustomersActivity.this);
                        if (dataMap.get(appFields[0].getName()).toLowerCase().contains(editable.toString().toLowerCase())
                                || dataMap.get(appFields[1].getName()).toLowerCase().contains(editable.toString().toLowerCase())) {
                            searchedCustomers.add(c);
                        }
                    }
                    listView.setAdapter(new CustomersAdapter(searchedCustomers, appFields));
                } else {
                    // An empty query shows the favorites or everyone, depending on the favorites
                    // filter.
                    listView.setAdapter(new CustomersAdapter(favoritesOnly ? favoriteCustomers : customers, appFields));
                }
            }
        });
        searchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus queues a keyboard show and losing focus hides it. The extra posted
                // runnable below also asks for the keyboard once the view has processed the focus
                // change.
                setImeVisibility(hasFocus);
                if (hasFocus) searchET.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager)
                                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchET, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });

        fieldSpinner = (Spinner) findViewById(R.id.fieldSpinner);
        fieldSpinner.setAdapter(adapter);
        fieldSpinner.setOnItemSelectedListener(fieldSpinnerListener);

        fieldSpinner2 = (Spinner) findViewById(R.id.fieldSpinner2);
        fieldSpinner2.setAdapter(adapter);
        // The second column starts at spinner position 3 rather than 0.
        fieldSpinner2.setSelection(3);
        fieldSpinner2.setOnItemSelectedListener(fieldSpinnerListener);

        // init appFields array
        if (fieldSpinner.getSelectedItemPosition() == 0) {
            // Uses the same position-to-field mapping as fieldSpinnerListener, applied to the
            // spinners' current selections.
            appFields[0] = new AppField("Full Name");
        } else {
            appFields[0] = DatabaseHelper.getField(this,
                    fieldSpinner.getSelectedItemPosition());
        }
        if (fieldSpinner2.getSelectedItemPosition() == 0) {
            appFields[1] = new AppField("Full Name");
        } else {
            appFields[1] = DatabaseHelper.getField(this,
                    fieldSpinner2.getSelectedItemPosition());
        }

        listView = (ListView) findViewById(R.id.listView);
        // The initial order follows the first column's field.
        Collections.sort(customers, new CustomerComparator(appFields[0]));
        listView.setAdapter(new CustomersAdapter(customers, appFields));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the shown list may be filtered, so map the row back to the full list
                editCustomer(customers.indexOf(adapterView.getItemAtPosition(i)));
            }
        });

        setView();

    }

    /**
     * Handles both spinners, and the parent's id tells which column changed. The list is re-sorted
     * by the changed column's field and shown as the full customers list, so a search or favorites
     * list shown before is replaced.
     */
    private Spinner.OnItemSelectedListener fieldSpinnerListener = new Spinner.OnItemSelectedListener() {
        public void onItemSelected(com.rey.material.widget.Spinner parent, View view, int position, long id) {
            int whichSpinner;
            if (parent.getId() == R.id.fieldSpinner) {
                whichSpinner = 0;
            } else {
                whichSpinner = 1;
            }

            if (position == 0) {
                appFields[whichSpinner] = new AppField("Full Name");
            } else {
                appFields[whichSpinner] = DatabaseHelper.getField(CustomersActivity.this, position);
            }

            Collections.sort(customers, new CustomerComparator(appFields[whichSpinner]));
            listView.setAdapter(new CustomersAdapter(customers, appFields));
        }
    };

    /**
     * Chooses between the empty placeholder and the list by whether the full customers list has
     * entries. It runs from onCreate and from every CustomersAdapter.notifyDataSetChanged.
     */
    public void setView() {
        if (!customers.isEmpty()) {
            emptyListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    // show/hide the soft input
    private void setImeVisibility(final boolean visible) {
        if (visible) {
            searchET.post(mShowImeRunnable);
        } else {
            // Removing the queued show first means a show still pending from an earlier focus
            // cannot reopen the keyboard after focus is lost.
            searchET.removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager) this.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);
            }
        }
    }

    // runnable to show the soft input view.
    private Runnable mShowImeRunnable = new Runnable() {
        public void run() {
            InputMethodManager imm = (InputMethodManager) CustomersActivity.this.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(searchET, 0);
            }
        }
    };

    /**
     * index is a position in customers, not in the shown list. The customer goes out as a
     * parcelable under "customerTag", the same key onActivityResult reads back.
     */
    private void editCustomer(int index) {
        Intent intent = new Intent(this, EditCheckInActivity.class);
        intent.putExtra(FROM_CUSTOMERS_TAG, true);
        intent.putExtra("customerTag", customers.get(index));
        startActivityForResult(intent, EDIT_CUSTOMER_REQUEST);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == NEW_CUSTOMER_REQUEST) { // add customer
            if (resultCode == RESULT_OK) { // save has been clicked
                if (data != null) {
                    Customer customer = data.getParcelableExtra("customerTag");
                    // The database returns the new id, which is set on the customer before it
                    // joins the list so that later updates carry it.
                    long id = DatabaseHelper.addCustomer(getApplicationContext(), customer);
                    customer.setId(id);
                    customers.add(customer);
                    // Re-sorting by the first column puts the new customer in order, and its index
                    // is looked up after sorting for the scroll. The adapter's
                    // notifyDataSetChanged also runs setView, so a first customer hides the empty
                    // placeholder.
                    Collections.sort(customers, new CustomerComparator(appFields[0]));
                    ((CustomersAdapter) listView.getAdapter()).notifyDataSetChanged();
                    AppUtils.scrollMyListViewToPosition(listView, customers.indexOf(customer));
                    Toast.makeText(getApplicationContext(), R.string.customerAddedSuccessfully, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == EDIT_CUSTOMER_REQUEST) { // update customer
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Customer customer = data.getParcelableExtra("customerTag");
                    DatabaseHelper.updateCustomer(getApplicationContext(), customer);
                    // indexOf relies on Customer.equals, so the returned copy must equal the
                    // stored one to find its slot. The updated copy then takes that same index.
                    int index = customers.indexOf(customer);
                    customers.remove(index);
                    // Status 4 is handled as deleted: the customer is only removed from the list
                    // and not put back.
                    if (customer.getStatus() != 4) {
                        customers.add(index, customer);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.customerDeleted, Toast.LENGTH_SHORT).show();
                    }
                    ((CustomersAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the exit animations, the reverse of the slide used when editCustomer opens the
        // editor.
        overridePendingTransition(android.R.anim.fade_in, R.anim.push_out_right);
    }

    @Override
    public void supportNavigateUpTo(@NonNull Intent upIntent) {
        super.supportNavigateUpTo(upIntent);
        // Uses the same exit animations as the back button when navigating up.
        overridePendingTransition(android.R.anim.fade_in, R.anim.push_out_right);
    }

    /**
     * Orders customers by one field's value from getDataMap, treating a missing value as empty.
     * Text fields use String.compareTo, which is case-sensitive, so "Zoe" sorts before "adam".
     */
    class CustomerComparator implements Comparator<Customer> {

        AppField appField;

        public CustomerComparator(AppField appField) {
            this.appField = appField;
        }

        @Override
        public int compare(Customer customer1, Customer customer2) {
            String appFieldName = appField.getName();
            String c1Value = customer1.getDataMap(getApplicationContext()).get(appFieldName);
            if (c1Value == null) {
                c1Value = "";
            }
            String c2Value = customer2.getDataMap(getApplicationContext()).get(appFieldName);
            if (c2Value == null) {
                c2Value = "";
            }

            // Customers with a value sort before those without. For example, values "B", "" and
            // "A" order as A, B, then the empty one, and two empty values fall back to full name.
            if (c2Value.equals("") && !c1Value.equals("")) {
                return -1;
            } else if (c1Value.equals("") && !c2Value.equals("")) {
                return 1;
            } else if (c1Value.equals("") && c2Value.equals("")) {
                return customer1.getFullName().compareTo(customer2.getFullName());
            } else {
                // Number and time fields compare as long values, so "9" comes before "10", which
                // a text comparison would reverse. A value Long.valueOf cannot parse, such as "555
                // 1234", counts as 0. Equal numbers fall back to full name.
                if (appField.getInputType() == AppField.INPUT_TYPE_NUMBER
                        || appField.getInputType() == AppField.INPUT_TYPE_TIME) {
                    long c1val = 0;
                    try {
                        c1val = Long.valueOf(c1Value);
                    } catch (NumberFormatException e) {
                        // do nothing
                    }
                    long c2val = 0;
                    try {
                        c2val = Long.valueOf(c2Value);
                    } catch (NumberFormatException e) {
                        // do nothing
                    }
                    if (c1val > c2val) {
                        return 1;
                    } else if (c1val < c2val) {
                        return -1;
                    } else {
                        // c1val & c2val are equal
                        return customer1.getFullName().compareTo(customer2.getFullName());
                    }
                } else {
                    // fields are of text type, order alphabetical
                    return customer1.getDataMap(getApplicationContext()).get(appField.getName())
                            .compareTo(customer2.getDataMap(getApplicationContext()).get(appField.getName()));
                }
            }
        }
    }

    /**
     * Shows any list it is given, with appFields[0] in the first text view and appFields[1] in the
     * second. A new instance is created whenever the shown list changes.
     */
    public class CustomersAdapter extends ArrayAdapter<Customer> {

        private AppField[] appFields;

        public CustomersAdapter(ArrayList<Customer> customers, AppField[] appFields) {
            // ArrayAdapter never uses resource 0 here, because getView is overridden and inflates
            // row_customers itself.
            super(getApplicationContext(), 0, customers);
            this.appFields = appFields;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder kept in their tag and skip the findViewById
            // lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_customers, parent, false);
                viewHolder.colA = (TextView) convertView.findViewById(R.id.customerDisplay);
                viewHolder.colB = (TextView) convertView.findViewById(R.id.customerDisplay2);
                viewHolder.favoriteImage = (ImageView) convertView.findViewById(R.id.favoriteButton);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Customer customer = getItem(position);
            viewHolder.colA.setText(customer.getDataMap(getContext()).get(appFields[0].getName()));
            // The star image is enabled only for favorite customers.
            viewHolder.favoriteImage.setEnabled(customer.isFavorite());
            viewHolder.colB.setText(customer.getDataMap(getContext()).get(appFields[1].getName()));

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Also refreshes the empty-state view after each data change.
            super.notifyDataSetChanged();
            setView();
        }
    }

    /**
     * Caches one row's views and is stored as that row's tag.
     */
    public static class ViewHolder {
        private TextView colA, colB;
        private ImageView favoriteImage;
    }
}
