/*
 * Shows one customer, passed in as the "customerTag" parcelable extra, across three swipeable
 * tabs, and hands the changed customer back to the calling screen. When the caller is the
 * customers screen, the tabs are details, contact and past visits. Otherwise they are status,
 * details and contact. The nested fragments each get the customer through their arguments and
 * report changes to the activity in one of two ways: by setting its altered flag, or by calling
 * submitUpdate, which returns the customer as an OK result and closes the screen. The back button
 * returns the customer only when altered is set; the favourite toggle also writes through
 * DatabaseHelper at once.
 */
package com.elnenix.simplewaitinglist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class EditCheckInActivity extends AppCompatActivity {

    private TextView titleTV;
    private Customer customer;
    private boolean fromHistory; // when the user data from a history customer they will have limited options
    private boolean fromCustomers; // when the user data from a customers customer they will have limited options.
    private boolean altered; // if the user has altered customer data on the visible fragments

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_check_in);

        Intent intent = getIntent();

        if (intent.getParcelableExtra("customerTag") != null) {
            customer = intent.getParcelableExtra("customerTag");
        } else {
            // without a customer there is nothing to edit
            finish();
        }

        // Both extras default to false when absent, which selects the waiting-list layout with the
        // status tab first and every status row enabled.
        fromHistory = intent.getBooleanExtra(HistoryActivity.FROM_HISTORY_TAG, false);
        fromCustomers = intent.getBooleanExtra(CustomersActivity.FROM_CUSTOMERS_TAG, false);

        titleTV = (TextView) findViewById(R.id.title);
        // Saved customers have no queue position, so the prefix is dropped: position 3 and "Ann
        // Lee" give "3. Ann Lee", or just "Ann Lee" when fromCustomers is set.
        String titleString = (fromCustomers ? "" : Integer.toString(customer.getPosition()) + ". ") +
                customer.getFirstName() + " " + customer.getLastName();
        titleTV.setText(titleString);

        ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the on-screen arrow through onBackPressed makes it return the altered
                // customer exactly as the hardware back key does.
                onBackPressed();
            }
        });

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // The details tab is asked to rebuild its fields each time it is selected, so it reflects
        // the latest field list and customer data. The tab is found by comparing titles, so
        // getPageTitle must keep using the customerDetails string for it.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mViewPager.getAdapter().getPageTitle(position).equals(getString(R.string.customerDetails))) {
                    // Once the page exists, FragmentPagerAdapter.instantiateItem returns the
                    // fragment already attached for this position rather than a new one. The cast
                    // holds because getItem maps the details title to CustomerDetailsFragment, the
                    // only class here implementing the interface.
                    CustomerDetailsInterface fragment = (CustomerDetailsInterface)
                            mViewPager.getAdapter().instantiateItem(mViewPager, position);
                    if (fragment != null) {
                        fragment.fragmentBecameVisible();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tab labels come from SectionsPagerAdapter.getPageTitle, so the tabs follow the same
        // fromCustomers ordering as the pages.
        tabLayout.setupWithViewPager(mViewPager);

        ImageButton deleteButton = (ImageButton) findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(EditCheckInActivity.this);
                builder.setTitle(R.string.deleteCheckInButton);
                builder.setMessage(R.string.alertDeleteCheckIn);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Deleting bypasses the status tab: status 4, outside the 0 to 3 codes
                        // handled there, is set and the customer is returned at once. Choosing No
                        // only closes the dialog and leaves the customer unchanged.
                        customer.setStatus(4);
                        submitUpdate();
                    }
                });
                builder.setNegativeButton(R.string.no, null);
                builder.show();
            }
        });

        final ImageButton favoriteBtn = (ImageButton) findViewById(R.id.favoriteButton);
        favoriteBtn.setImageResource(customer.isFavorite() ? R.drawable.ic_star_amber : R.drawable.ic_star_white);
        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite is flipped on the customer object and written to the database at
                // once. Setting altered makes back return the updated object, so the caller's copy
                // also matches.
                customer.setFavorite(!customer.isFavorite());
                DatabaseHelper.updateFavorite(getApplicationContext(), customer.getId(), customer.isFavorite());
                favoriteBtn.setImageResource(customer.isFavorite() ? R.drawable.ic_star_amber : R.drawable.ic_star_white);
                altered = true;
            }
        });
    }

    /**
     * Returns the current customer under the same "customerTag" key it arrived with, then closes
     * with a fade in and push-out-right animation. Every status change that commits, and deletion,
     * ends here.
     */
    private void submitUpdate() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("customerTag", customer);
        setResult(RESULT_OK,returnIntent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.push_out_right);
    }

    @Override
    public void onBackPressed() {
        // Without changes, the default back closes the screen with no result set, so the caller
        // receives RESULT_CANCELED and no customer.
        if (altered) {
            submitUpdate();
        } else {
            super.onBackPressed();
        }
        // Applied on both paths so the close animation matches; after submitUpdate the same
        // transition is simply set again.
        overridePendingTransition(android.R.anim.fade_in, R.anim.push_out_right);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page order depends on fromCustomers: saved customers get details, contact, visits,
            // and waiting-list entries get status, details, contact. Keep this switch in step with
            // getPageTitle. Positions outside 0 to 2 give null, but getCount keeps the pager from
            // asking for them.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // The true flag tells the details fragment that it is showing a saved
                    // customer, which hides the Appointment Time field.
                    fragment = (fromCustomers) ? CustomerDetailsFragment.newInstance(customer, true) :
                            StatusFragment.newInstance(customer, fromHistory);
                    break;
                case 1:
                    fragment = (fromCustomers) ? ContactCustomerFragment.newInstance(customer) :
                            CustomerDetailsFragment.newInstance(customer, false);
                    break;
                case 2:
                    fragment = (fromCustomers) ? VisitsFragment.newInstance(customer) :
                            ContactCustomerFragment.newInstance(customer);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at three; changing it needs matching cases in both getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For example, position 1 is titled "contact" when fromCustomers is set and
            // "customerDetails" otherwise, matching the fragment getItem builds there.
            String title = null;
            switch (position) {
                case 0:
                    title = (fromCustomers) ? getString(R.string.customerDetails) :
                            getString(R.string.status);
                    break;
                case 1:
                    title = (fromCustomers) ? getString(R.string.contact) :
                            getString(R.string.customerDetails);
                    break;
                case 2:
                    title = (fromCustomers) ? getString(R.string.visits) :
                            getString(R.string.contact);
                    break;
            }
            return title;
        }
    }

    /**
     * Lists the customer's past check-ins from DatabaseHelper as rows of date, weekday and the
     * check-in, accepted and checked-out times.
     */
    public static class VisitsFragment extends Fragment {
        ListView listView;
        Customer customer;
        ArrayList<Customer> checkIns;

        public VisitsFragment() {}

        /**
         * Returns a new instance of this fragment for the given customer.
         */
        public static VisitsFragment newInstance(Customer customer) {
            VisitsFragment fragment = new VisitsFragment();
            Bundle args = new Bundle();
            args.putParcelable("customerTag", customer);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                customer = getArguments().getParcelable("customerTag");
            }
            // Loaded in onCreate rather than onCreateView, so the query runs once per fragment
            // instance. The same list is reused when the pager destroys and recreates only the
            // view.
            checkIns = DatabaseHelper.getCheckIns(getContext(), customer);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_visits, container, false);
            listView = (ListView) rootView.findViewById(R.id.listView);
            // The adapter wraps the checkIns list directly, so the rows show exactly what was
            // loaded in onCreate.
            listView.setAdapter(new VisitsAdapter(getContext(), checkIns));
            return rootView;
        }

        public class VisitsAdapter extends ArrayAdapter<Customer> {
            public VisitsAdapter(Context context, ArrayList<Customer> customers) {
                // A resource id of 0 is passed because getView inflates its own row layout rather
                // than letting ArrayAdapter create one.
                super(context, 0, customers);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // This local is the visit for the row, a Customer record per check-in, and it
                // shadows the fragment's own customer field.
                Customer customer = getItem(position);
                ViewHolder viewHolder;
                // Rows are recycled. Views are looked up once when a row is first inflated and
                // kept in the tag, and a recycled row reuses them.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_visit, parent, false);
                    viewHolder.date = (TextView) convertView.findViewById(R.id.dateTextView);
                    viewHolder.day = (TextView) convertView.findViewById(R.id.dayTextView);
                    viewHolder.accepted = (TextView) convertView.findViewById(R.id.acceptedTextView);
                    viewHolder.checkIn = (TextView) convertView.findViewById(R.id.checkedInTextView);
                    viewHolder.checkedOut = (TextView) convertView.findViewById(R.id.checkedOutTextView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.date.setText(TimeUtils.monthDayAbbreviatedFormat.format(customer.getCheckInTime()));
                viewHolder.day.setText(TimeUtils.dayFormat.format(customer.getCheckInTime()));
                viewHolder.checkIn.setText(TimeUtils.hourMinuteAMPMFormat.format(customer.getCheckInTime()));
                // A start or finish time of 0 means that step never happened, so a visit never
                // accepted shows "--" in the accepted column instead of a formatted time.
                viewHolder.accepted.setText((customer.getStartTime() == 0) ? "--" :
                                TimeUtils.hourMinuteAMPMFormat.format(customer.getStartTime()));
                viewHolder.checkedOut.setText((customer.getFinishTime() == 0)? "--" :
                        TimeUtils.hourMinuteAMPMFormat.format(customer.getFinishTime()));

                return convertView;
            }
        }

        /**
         * Holds the five TextViews of one row_visit layout so recycled rows skip findViewById.
         */
        public static class ViewHolder {
            TextView date;
            TextView day;
            TextView accepted;
            TextView checkIn;
            TextView checkedOut;
        }
    }

    /**
     * Offers call, text, email and add-to-contacts actions for the customer. Each button is
     * disabled up front when its data is empty or the contact already exists.
     */
    public static class ContactCustomerFragment extends Fragment {
        Customer customer;
        Button callBtn;
        Button textMessageBtn;
        Button emailBtn;
        Button addContactBtn;

        public ContactCustomerFragment() {}

        /**
         * Returns a new instance of this fragment for the given customer.
         */
        public static ContactCustomerFragment newInstance(Customer customer) {
            ContactCustomerFragment fragment = new ContactCustomerFragment();
            Bundle args = new Bundle();
            args.putParcelable("customerTag", customer);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                customer = getArguments().getParcelable("customerTag");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_contact, container, false);
            callBtn = (Button) rootView.findViewById(R.id.callButton);
            textMessageBtn = (Button) rootView.findViewById(R.id.textMessageButton);
            emailBtn = (Button) rootView.findViewById(R.id.emailButton);
            addContactBtn = (Button) rootView.findViewById(R.id.addContactButton);

            // An empty phone string disables both calling and texting, since both actions need the
            // number.
            if (customer.getPhone().equals("")) {
                callBtn.setEnabled(false);
                textMessageBtn.setEnabled(false);
            }
            if (customer.getEmail().equals("")) {
                emailBtn.setEnabled(false);
            }

            callBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.callPhone(getContext(), customer.getPhone());
                }
            });

            textMessageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.sendSMS(getContext(), customer.getPhone());
                }
            });

            emailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set up the mail message.
                    composeEmail(new String[]{customer.getEmail()}, "");
                }
            });

            // A customer already stored as a contact starts with the button disabled and labelled
            // as added, so it can't be added twice from here.
            if (DatabaseHelper.isContact(getContext(), customer.getId())) {
                addContactBtn.setEnabled(false);
                addContactBtn.setText(getString(R.string.contactAdded));
            }


            addContactBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button changes only when AppUtils.addContact reports success. Setting
                    // the activity's altered flag makes back return the customer to the caller.
                    if (AppUtils.addContact(getContext(), customer, true)) {
                        ((EditCheckInActivity) getActivity()).altered = true;
                        addContactBtn.setEnabled(false);
                        addContactBtn.setText(getString(R.string.contactAdded));
                        addContactBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                ContextCompat.getDrawable(getContext(), R.drawable.ic_contact_added_purple), null, null, null);
                        addContactBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_grey_100));
                    }
                }
            });
            return rootView;
        }

        /**
         * A bare "mailto:" data URI with ACTION_SENDTO keeps other sharing apps from offering to
         * handle it. When resolveActivity finds no email app, nothing happens and no message is
         * shown.
         */
        public void composeEmail(String[] addresses, String subject) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:")); // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, addresses);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Shows every non-inactive app field of the customer as a disabled, read-only input, built
     * from the field definitions DatabaseHelper returns and the customer's data map.
     */
    public static class CustomerDetailsFragment extends Fragment implements CustomerDetailsInterface {
        Customer customer;
        LinearLayout layout;
        boolean fromCustomers;

        public CustomerDetailsFragment() {}

        /**
         * Returns a new instance of this fragment for the given customer.
         */
        public static CustomerDetailsFragment newInstance(Customer customer, boolean fromCustomers) {
            CustomerDetailsFragment fragment = new CustomerDetailsFragment();
            Bundle args = new Bundle();
            args.putParcelable("customerTag", customer);
            args.putBoolean(CustomersActivity.FROM_CUSTOMERS_TAG, fromCustomers);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The layout is null until onCreateView has run, so a page selected before its view exists
         * is skipped; onCreateView builds the fields then anyway. The rebuild is posted to the
         * main looper, so it runs after the current page-change callback returns. Clearing all
         * views first keeps the fields from being duplicated.
         */
        @Override
        public void fragmentBecameVisible() {
            if (layout != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        layout.removeAllViews();
                        addAllViews();
                    }
                });
            }
        }

        /**
         * Rebuilds the list on every call, reading the field definitions again, so fields added or
         * deactivated elsewhere appear on the next refresh. Each input is disabled right after its
         * value is set, so this tab only displays data.
         */
        private void addAllViews() {
            HashMap<String, String> dataMap = customer.getDataMap(getContext());
            ArrayList<AppField> appFields = DatabaseHelper.getFields(getActivity());
            for (AppField appField : appFields) {
                // hidden fields are skipped, and the appointment time is not shown for saved customers
                if (appField.getStatus() != AppField.INACTIVE &&
                        !(fromCustomers && appField.getName().equals("Appointment Time"))) {
                    // Email is matched by field name before the input type is checked, so that
                    // field always uses EmailField whatever input type it is stored with.
                    if (appField.getName().equals("Email")) {
                        AppField.EmailField emailField = new AppField.EmailField(getActivity(), appField);
                        layout.addView(emailField.getView());
                        emailField.getEditText().setText(dataMap.get("Email"));
                        emailField.getEditText().setEnabled(false);
                    } else {
                        switch (appField.getInputType()) {
                            case AppField.INPUT_TYPE_NAME:
                                AppField.NameField nameField = new AppField.NameField(getActivity(), appField);
                                layout.addView(nameField.getView());
                                nameField.getEditText().setText(dataMap.get(nameField.getName()));
                                nameField.getEditText().setEnabled(false);
                                break;
                            case AppField.INPUT_TYPE_NUMBER:
                                AppField.NumberField numberField = new AppField.NumberField(getActivity(), appField);
                                layout.addView(numberField.getView());
                                numberField.getEditText().setText(dataMap.get(numberField.getName()));
                                numberField.getEditText().setEnabled(false);
                                break;
                            case AppField.INPUT_TYPE_TIME:
                                AppField.TimeField timeField = new AppField.TimeField(getActivity(), appField);
                                // The stored value is a millisecond timestamp, or "" for a time
                                // left empty, which shows as an empty field.
                                String timeValue = dataMap.get(timeField.getName());
                                long time = timeValue.equals("") ? 0L : Long.valueOf(timeValue);
                                layout.addView(timeField.getView());
                                timeField.getEditText().setText(TimeUtils.appFieldFormat(time));
                                // The AM/PM toggle is checked when TimeUtils.isAM reports false,
                                // so a checked toggle shows PM; an empty time becomes 0 and is
                                // shown the same way.
                                timeField.getAmpmToggle().setChecked(!TimeUtils.isAM(time));
                                timeField.getEditText().setEnabled(false);
                                timeField.getAmpmToggle().setEnabled(false);
                                break;
                            case AppField.INPUT_TYPE_SELECTION:
                                AppField.EditTextField spinnerField = new AppField.EditTextField(getActivity(), appField);
                                // Selections are stored as one ';'-separated string, for example
                                // "Cut;Colour;Style" gives three entries. A value matching none of
                                // them, such as the blank entry of an optional field, shows as "".
                                List<String> selections = Arrays.asList(spinnerField.getSelections().split(";"));
                                int position = selections.indexOf(dataMap.get(spinnerField.getName()));
                                layout.addView(spinnerField.getView());
                                spinnerField.getEditText().setText(position < 0 ? "" : selections.get(position));
                                spinnerField.getEditText().setEnabled(false);
                                break;
                            default:
                                // Any input type not matched above, plain text among them, shows
                                // its stored string as is.
                                AppField.EditTextField editTextField = new AppField.EditTextField(getActivity(), appField);
                                layout.addView(editTextField.getView());
                                editTextField.getEditText().setText(dataMap.get(editTextField.getName()));
                                editTextField.getEditText().setEnabled(false);
                                break;
                        }
                    }
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                customer = getArguments().getParcelable("customerTag");
                // The flag controls whether addAllViews hides the Appointment Time field.
                fromCustomers = getArguments().getBoolean(CustomersActivity.FROM_CUSTOMERS_TAG);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_customer_details, container, false);
            layout = (LinearLayout) rootView.findViewById(R.id.layout);
            addAllViews();
            return rootView;
        }
    }

    /**
     * Shows a waiting-list visit's progress as rows for waiting, in progress, completed and no
     * show. Taps either move the visit forward and return it at once through submitUpdate, or undo
     * the current step in place and only mark the activity altered.
     */
    public static class StatusFragment extends Fragment {
        TextView waitingTV;
        TextView inProgressTV;
        TextView completedTV;
        TextView noShowTV;
        View waitingView;
        View inProgressView;
        View completedView;
        View noShowView;
        Customer customer;
        boolean fromHistory;

        public StatusFragment() {}

        /**
         * Returns a new instance of this fragment for the given customer.
         */
        public static StatusFragment newInstance(Customer customer, boolean fromHistory) {
            StatusFragment fragment = new StatusFragment();
            Bundle args = new Bundle();
            args.putParcelable("customerTag", customer);
            args.putBoolean(HistoryActivity.FROM_HISTORY_TAG, fromHistory);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                customer = getArguments().getParcelable("customerTag");
                fromHistory = getArguments().getBoolean(HistoryActivity.FROM_HISTORY_TAG, false);

            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_status, container, false);
            waitingTV = (TextView) rootView.findViewById(R.id.waitingTextView);
            // The waiting row always shows the check-in time and, having no click listener, never
            // changes status.
            String waitingString = getString(R.string.waitingTextView) + " " + TimeUtils.waitingListFormat(customer.getCheckInTime());
            waitingTV.setText(waitingString);
            waitingView = rootView.findViewById(R.id.waitingView);
            inProgressTV = (TextView) rootView.findViewById(R.id.inProgressTextView);
            inProgressView = rootView.findViewById(R.id.inProgressView);
            // status codes: 0 waiting, 1 in progress, 2 no show, 3 completed
            inProgressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping in progress while in progress (1) undoes the start: back to waiting
                    // (0) with the start time cleared, and no show offered again. The screen stays
                    // open, and altered makes back return it. From waiting (0) the start time is
                    // stamped now and the customer is returned at once. Other statuses ignore the
                    // tap.
                    if (customer.getStatus() == 1) {
                        ((EditCheckInActivity) getActivity()).altered = true;
                        customer.setStatus(0);
                        customer.setStartTime(0);
                        noShowView.setVisibility(View.VISIBLE);
                        noShowTV.setText(getString(R.string.noShowButton));
                        inProgressView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
                        inProgressTV.setText(getString(R.string.inProgressTextView));
                    } else if (customer.getStatus() == 0) {
                        customer.setStatus(1);
                        customer.setStartTime(Calendar.getInstance().getTimeInMillis());
                        ((EditCheckInActivity) getActivity()).submitUpdate();
                    }
                }
            });

            completedTV = (TextView) rootView.findViewById(R.id.completedTextView);
            completedView = rootView.findViewById(R.id.completedView);
            completedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping completed while completed (3) steps back to in progress (1) with the
                    // finish time cleared, and re-enables the in-progress row that the initial
                    // setup disabled.
                    if (customer.getStatus() == 3) {
                        ((EditCheckInActivity) getActivity()).altered = true;
                        completedView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
                        completedTV.setText(getString(R.string.completedTextView));
                        customer.setStatus(1);
                        customer.setFinishTime(0);
                        inProgressView.setEnabled(true);
                    } else if (customer.getStatus() == 1) {
                        // From in progress (1) only the finish time is stamped, keeping the
                        // earlier start time.
                        customer.setStatus(3);
                        customer.setFinishTime(Calendar.getInstance().getTimeInMillis());
                        ((EditCheckInActivity) getActivity()).submitUpdate();
                    } else if (customer.getStatus() == 0) {
                        // From waiting (0) the visit is completed directly, and start and finish
                        // get the same timestamp, two Calendar calls apart.
                        customer.setStatus(3);
                        customer.setStartTime(Calendar.getInstance().getTimeInMillis());
                        customer.setFinishTime(Calendar.getInstance().getTimeInMillis());
                        ((EditCheckInActivity) getActivity()).submitUpdate();
                    }
                }
            });

            // The click listeners above use noShowView and noShowTV before these lines assign
            // them. That works because they are fields read when a tap happens, after onCreateView
            // has returned.
            noShowView = rootView.findViewById(R.id.noShowView);
            noShowTV = (TextView) rootView.findViewById(R.id.noShowTextView);
            noShowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping no show while already a no show (2) restores waiting (0), clears the
                    // no-show time and shows the in-progress and completed rows again that the
                    // initial setup hid.
                    if (customer.getStatus() == 2) {
                        ((EditCheckInActivity) getActivity()).altered = true;
                        customer.setStatus(0);
                        noShowView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
                        noShowTV.setText(getString(R.string.noShowButton));
                        customer.setNoShowTime(0);
                        inProgressView.setVisibility(View.VISIBLE);
                        completedView.setVisibility(View.VISIBLE);
                    } else {
                        // Any other status becomes a no show stamped now and is returned at once.
                        // In practice the row is tappable only while waiting, since the initial
                        // setup hides it for statuses 1 and 3.
                        customer.setStatus(2);
                        customer.setNoShowTime(Calendar.getInstance().getTimeInMillis());
                        ((EditCheckInActivity) getActivity()).submitUpdate();
                    }
                }
            });

            String timeString;
            // Sets the starting look for the stored status. A status outside 0 to 3, such as the 4
            // set by deletion, matches no case and keeps the layout's defaults.
            switch (customer.getStatus()) {
                case 0:
                    inProgressTV.setText(getString(R.string.inProgressTextView));
                    noShowTV.setText(getString(R.string.noShowButton));
                    completedTV.setText(getString(R.string.completedTextView));
                    break;
                case 1:
                    inProgressView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_green_100));
                    noShowView.setVisibility(View.GONE);
                    timeString = getString(R.string.inProgressTextView2) + " " + TimeUtils.waitingListFormat(customer.getStartTime());
                    inProgressTV.setText(timeString);
                    completedTV.setText(getString(R.string.completedTextView));
                    break;
                case 3:
                    // A completed visit can't be moved back to waiting from the in-progress row;
                    // the completed row must be tapped first, which re-enables it.
                    inProgressView.setEnabled(false);
                    completedView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_green_100));
                    inProgressView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_green_100));
                    noShowView.setVisibility(View.GONE);
                    timeString = getString(R.string.inProgressTextView2) + " " + TimeUtils.waitingListFormat(customer.getStartTime());
                    inProgressTV.setText(timeString);
                    timeString = getString(R.string.completedTextView2) + " " + TimeUtils.waitingListFormat(customer.getFinishTime());
                    completedTV.setText(timeString);
                    break;
                case 2:
                    // A no show hides both other rows, so the only change offered is undoing the
                    // no show.
                    noShowView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_orange_100));
                    timeString = getString(R.string.noShowButton2) + " " + TimeUtils.waitingListFormat(customer.getNoShowTime());
                    noShowTV.setText(timeString);
                    inProgressTV.setText(getString(R.string.inProgressTextView));
                    inProgressView.setVisibility(View.GONE);
                    completedTV.setText(getString(R.string.completedTextView));
                    completedView.setVisibility(View.GONE);
                    break;
            }

            // History entries are read-only: the rows are disabled after the status display is set
            // up, so taps on them do nothing.
            if (fromHistory) {
                waitingView.setEnabled(false);
                inProgressView.setEnabled(false);
                completedView.setEnabled(false);
                noShowView.setEnabled(false);
            }

            return rootView;
        }
    }

    /**
     * Implemented by CustomerDetailsFragment and called by the activity's page-change listener
     * each time the details tab is selected.
     */
    public interface CustomerDetailsInterface {
        void fragmentBecameVisible();
    }
}
