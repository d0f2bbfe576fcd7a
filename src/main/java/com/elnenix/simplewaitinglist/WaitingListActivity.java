package com.elnenix.simplewaitinglist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class WaitingListActivity extends AppCompatActivity {

    private ArrayList<Customer> customers;
    private FloatingActionButton fab;
    private Button adminMenuBtn;
    private ListView listView;
    private FrameLayout emptyListView;
    private int errorCount = 0;
    private long sheetID;
    private boolean fromHistory;
    private boolean closeNotification = false;
    private ArrayList<AppField> checkInFields;

    /**
     * Request codes used to tell results apart in onActivityResult.
     */
    public static final int NEW_CUSTOMER = 1;
    public static final int EDIT_CHECK_IN_PIN = 2;
    public static final int EDIT_CHECK_IN_METHOD = 3;
    public static final int ADMIN_MENU_METHOD = 4;
    public static final String CUSTOMER_TAG = "customerTag";
    public static final String TEMP_DISABLE_PIN = "tempDisablePin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_list);

        Intent intent = getIntent();

        // The extra defaults to -1 and must be greater than 0. A missing extra, or an ID of 0,
        // opens the current active sheet instead.
        if (intent.getLongExtra(HistoryActivity.FROM_HISTORY_TAG, -1) > 0) { //Get selected sheet if accessed from History
            fromHistory = true;
            sheetID = intent.getLongExtra(HistoryActivity.FROM_HISTORY_TAG, -1);
        } else {
            sheetID = PrefHelper.getCurrentSheet(getApplicationContext()); //Get current active sheet (saved in prefs)
        }
        customers = DatabaseHelper.getCheckIns(getApplicationContext(), sheetID);

        final Context context = getApplicationContext();

        fab = (FloatingActionButton) findViewById(R.id.fab);
        adminMenuBtn = (Button) findViewById(R.id.adminMenuButton);

        //Admin menu button click listener
        adminMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A history sheet is read-only, so the button opens stats and never asks for the
                // PIN.
                if (fromHistory) {
                    showStats();
                } else if (PrefHelper.isPinTempDisabled(context) || !PrefHelper.isWaitingListPinEnabled(context)) {
                    showAdminMenu();
                } else {
                    Intent intent = new Intent(WaitingListActivity.this, AdminPinActivity.class);
                    startActivityForResult(intent, ADMIN_MENU_METHOD);
                }
            }
        });

        // The suspend state lives in prefs, so it survives leaving and reopening the active list.
        if (PrefHelper.isCheckInDisabled(context)) { //If check-in is user-disabled, hide FAB
            fab.setVisibility(View.GONE);
        }

        if (fromHistory) {
            RelativeLayout background = (RelativeLayout) findViewById(R.id.background); //Change the background color to grey
            background.setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_200));
            fab.setVisibility(View.GONE); //Hide FAB from History (not able to check-in user to non-active sheets)
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha)); //change nav icon to back icon
            toolbar.setNavigationOnClickListener(new View.OnClickListener() { //set the back button to go back
                @Override
                public void onClick(View v) {
                    onBackPressed(); //Go back on backbutton pressed
                }
            });
            adminMenuBtn.setText(getString(R.string.stats));
        } else {

            //FAB click listener
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Start New Customer activity
                    Intent intent = new Intent(context, CheckInActivity.class);
                    startActivityForResult(intent, NEW_CUSTOMER);
                }
            });
        }

        emptyListView = (FrameLayout) findViewById(R.id.emptyLayout);

        //Create List
        listView = (ListView) findViewById(R.id.listView);
        // The adapter and the click handler share the customers list, so a clicked position
        // indexes the same customer that is drawn there.
        CheckInAdapter checkInAdapter = new CheckInAdapter(customers);
        listView.setAdapter(checkInAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // History sheets and unlocked PINs go straight to editing. Otherwise the clicked
                // customer goes through the PIN screen with request code EDIT_CHECK_IN_PIN.
                if (PrefHelper.isPinTempDisabled(context) || fromHistory || !PrefHelper.isWaitingListPinEnabled(context)) {
                    showEditCheckInDialog(customers.get(position)); //Start edit activity for the customer at the clicked list position
                } else {
                    Intent intent = new Intent(WaitingListActivity.this, AdminPinActivity.class);
                    intent.putExtra(CUSTOMER_TAG, customers.get(position));
                    startActivityForResult(intent, EDIT_CHECK_IN_PIN);
                }
            }
        });

        AppUtils.scrollMyListViewToBottom(listView);

        setView(); //Check if listView is empty, display emptyList view
    }

    public void setView() { //Function to display empty setup layout if List is empty, otherwise just display list
        if (customers.isEmpty()) {
            emptyListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void showEditCheckInDialog(Customer customer) {
        Intent intent = new Intent(WaitingListActivity.this, EditCheckInActivity.class);
        intent.putExtra(CUSTOMER_TAG, customer);
        // The same key is read here as a long sheet ID, but it is passed on to the edit screen as
        // a boolean.
        intent.putExtra(HistoryActivity.FROM_HISTORY_TAG, fromHistory);
        startActivityForResult(intent, EDIT_CHECK_IN_METHOD); //start edit check-in activity
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    public void showAdminMenu() { //Admin Menu dialog/onClick Handler
        Context context = getApplicationContext();
        final Dialog dialog = new Dialog(this, R.style.AdminMenuDialog);
        dialog.setTitle(getString(R.string.admin_menu));
        dialog.setContentView(R.layout.dialog_admin_menu);

        Button toggleDisableCheckInBtn = (Button) dialog.findViewById(R.id.toggleDisableCheckInButton);
        toggleDisableCheckInBtn.setText((PrefHelper.isCheckInDisabled(context)) ? getString(R.string.menuUnsuspend) : getString(R.string.menuSuspendSheet));
        toggleDisableCheckInBtn.setCompoundDrawablesWithIntrinsicBounds((PrefHelper.isCheckInDisabled(context)) ? R.drawable.ic_play_grey : R.drawable.ic_pause_grey, 0, 0, 0);
        toggleDisableCheckInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSuspend();
                dialog.dismiss();
            }
        });

        Button toggleDisablePinBtn = (Button) dialog.findViewById(R.id.toggleDisablePinButton);
        toggleDisablePinBtn.setText((PrefHelper.isPinTempDisabled(context)) ? getString(R.string.enable_admin_pin) : getString(R.string.disable_admin_pin));
        toggleDisablePinBtn.setCompoundDrawablesWithIntrinsicBounds((PrefHelper.isPinTempDisabled(context)) ? R.drawable.ic_locked_grey : R.drawable.ic_unlocked_grey, 0, 0, 0);
        toggleDisablePinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDisablePin();
                dialog.dismiss();
            }
        });
        // With no waiting-list PIN set there is nothing to temporarily disable, so the toggle is
        // hidden.
        if (!PrefHelper.isWaitingListPinEnabled(context)) {
            toggleDisablePinBtn.setVisibility(View.GONE);
        }

        Button closeListBtn = (Button) dialog.findViewById(R.id.closeListButton);
        closeListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeList();
                dialog.dismiss();
            }
        });

        dialog.show();

        // The stats button is wired after show(), but it is still found through the dialog's
        // content view set above.
        Button statsBtn = (Button) dialog.findViewById(R.id.statsButton);
        statsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStats();
                dialog.dismiss();
            }
        });
    }

    public void toggleSuspend() { //TogglesSuspended mode
        // The pref is read back after writing, so the FAB always matches the stored state.
        PrefHelper.setCheckInDisabled(getApplicationContext(), !PrefHelper.isCheckInDisabled(getApplicationContext()));
        if (PrefHelper.isCheckInDisabled(getApplicationContext())) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }
    }

    public void toggleDisablePin() { //Toggle Pin Lock
        PrefHelper.setPinTempDisabled(getApplicationContext(), !PrefHelper.isPinTempDisabled(getApplicationContext()));
    }

    public void closeList() { //Pulls up dialog to double check users wants to close/finish the list

        /*
        Go through list of customers,
        on the first one that is not checked-in or still checked-in, show a warning dialog and stop.
        If they click ok on the dialog, mark not checked-in users as no-show and checked-in users as finished, then close the sheet.
         */

        long time = Calendar.getInstance().getTimeInMillis();

        // Only a customer still at status 0 or 1 can stop the close; no-shows (2) and finished (3)
        // are left as they are. An empty list closes the sheet at once, with no warning.
        for (Customer customer : customers) {
            if (customer.getStatus() == 0) { //If user has not been checked-in, ask about finishing list with no-shows
                // The first unresolved customer shows the warning and returns. OK sets
                // closeNotification and calls closeList again from the top, and that pass resolves
                // every open customer without asking. The flag is never cleared, so later calls in
                // this activity skip the warning.
                if (!closeNotification) { //First warning notification
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.warning));
                    builder.setPositiveButton(getString(R.string.okButton), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            closeNotification = true; //Only show warning dialog once, if user clicks ok, then assume they want to close/finish list properly
                            closeList(); //Dismiss dialog and try to close list again
                        }
                    });
                    builder.setNegativeButton(getString(R.string.noButton), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {} //Don't close, user is not sure
                    });
                    builder.setMessage(getString(R.string.closeWarning));
                    builder.show();
                }
                if (closeNotification) { //If close warning button has been clicked before, assume user wants to finish list and mark undetermined as no-shows
                    // Every customer closed in one pass gets the same timestamp, taken once before
                    // the loop.
                    customer.setNoShowTime(time);
                    customer.setStatus(2); //Set status to no-show, same as marking user as no-show
                    DatabaseHelper.updateCheckIn(getApplicationContext(), customer); //Update customer
                } else {
                    return;
                }
            } else if (customer.getStatus() == 1) { //Only checked-in customers do not have finish time
                // This branch does the same as the status 0 branch, but closes the customer as
                // finished (3) instead of as a no-show.
                if (!closeNotification) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.warning));
                    builder.setPositiveButton(getString(R.string.okButton), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            closeNotification = true;
                            closeList();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.noButton), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {}
                    });
                    builder.setMessage(getString(R.string.closeWarning));
                    builder.show();
                }
                if (closeNotification) {
                    customer.setFinishTime(time);
                    customer.setStatus(3);
                    DatabaseHelper.updateCheckIn(getApplicationContext(), customer);
                } else {
                    return;
                }
            }
        }

        // This runs only after the loop has finished without returning, so no customer with status
        // 0 or 1 is left when the sheet closes.
        DatabaseHelper.closeSheet(getApplicationContext()); //Change sheet state to closed, all users should have finished state now

        // Both flags are per-list settings: the next sheet starts with check-in enabled and the
        // PIN lock in force.
        PrefHelper.setCheckInDisabled(getApplicationContext(), false); //Reset Check-In status to enabled
        PrefHelper.setPinTempDisabled(getApplicationContext(), false); //Reset temp disalbe pin to false (reset to show pin lock next list)

        //Start Stats
        Intent intent = new Intent(this, StatisticsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_down, android.R.anim.fade_out);

        Toast.makeText(getApplicationContext(), getString(R.string.toastClosedList), Toast.LENGTH_SHORT).show();

        finish();
    }

    public void showWelcomeDialog(final Customer customer) {
        if(PrefHelper.isWelcomeMessageEnabled(getApplicationContext())) {
            Handler handler = new Handler();
            final WelcomeDialog dialog = new WelcomeDialog(this, R.style.DialogActivityTheme);
            dialog.setContentView(R.layout.dialog_welcome_message);
            TextView position = (TextView) dialog.findViewById(R.id.positionTextView);
            TextView welcome = (TextView) dialog.findViewById(R.id.welcomeTextView);
            String positionText = Long.toString(customer.getPosition());
            position.setText(positionText);
            String welcomeMessage = getString(R.string.welcomeDialogTitle) + " " + customer.getFirstName() + "!";
            welcome.setText(welcomeMessage);
            // The dialog's 3000 ms dismissal timer starts when it is constructed, not when it is
            // shown. With the 800 ms delay here, it stays visible for about 2.2 seconds.
            handler.postDelayed(new Runnable() {
                public void run() {
                    dialog.show();
                }
            }, 800); //Show dialog after a short delay
        }
    }

    public class WelcomeDialog extends Dialog {

        public WelcomeDialog(Context context) {
            super(context);
            setTimedDismissal();
        }

        public WelcomeDialog(Context context, int themeResId) {
            super(context, themeResId);
            setTimedDismissal();
        }

        public WelcomeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
            setTimedDismissal();
        }


        /**
         * This is called from every constructor, so each WelcomeDialog dismisses itself 3 seconds
         * after it is created.
         */
        public void setTimedDismissal() {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    dismiss();
                }
            }, 3000); //Dismiss the dialog automatically after 3 seconds
        }
    }

    public void showStats() {
        Intent intent = new Intent(this, StatisticsActivity.class); //Create intent for Statistics, passing the sheet ID when opened from History
        if(fromHistory){
            // No sheet ID is passed for the active sheet.
            intent.putExtra(StatisticsActivity.SHEET_ID_TAG, sheetID);
        }
        startActivity(intent); //Show stats for current active sheet
        overridePendingTransition(R.anim.pull_in_down, android.R.anim.fade_out);
    }

    private void addCheckIn(Customer customer) { //add to database
        long checkInTime = Calendar.getInstance().getTimeInMillis();

        customer.setCheckInTime(checkInTime);

        // The new ID is set on the customer before addCheckIn, so the check-in record is written
        // from a customer that already carries it.
        long id = DatabaseHelper.addCustomer(getApplicationContext(), customer); //Add customer to main customer table in DB and get auto-generated ID/pk
        customer.setId(id); //Set the customer id to equal the new id (without creating new contructor)
        customer.setCheckInId(DatabaseHelper.addCheckIn(getApplicationContext(), customer)); //Add checkin and save auto-created ID/the checkInId

        // The position is computed before the add. With 3 customers in the list, the new one gets
        // position 4.
        customer.setPosition(customers.size() + 1); //Get current list size and add 1 for position
        // The adapter wraps this same ArrayList, so adding here is enough, and
        // notifyDataSetChanged only triggers the redraw.
        customers.add(customer);

        ((CheckInAdapter) listView.getAdapter()).notifyDataSetChanged(); //update listview

        showWelcomeDialog(customer); //Show welcome dialog for customer
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case NEW_CUSTOMER:
                if (resultCode == RESULT_OK && data != null) {
                    Customer customer = data.getParcelableExtra(CUSTOMER_TAG);
                    addCheckIn(customer); //Adds the checked-in user to the database in the current active sheet, also finds checkInID and adds to customer
                    AppUtils.scrollMyListViewToBottom(listView); //Scroll to bottom of listview to show newest added user
                }
                break;
            case EDIT_CHECK_IN_PIN:
                if (resultCode == RESULT_OK && data != null) {
                    // The current pref value is the default, so a result without TEMP_DISABLE_PIN
                    // leaves the temp-disable setting unchanged.
                    PrefHelper.setPinTempDisabled(getApplicationContext(), data.getBooleanExtra(TEMP_DISABLE_PIN, PrefHelper.isPinTempDisabled(getApplicationContext())));
                    Customer customer = data.getParcelableExtra(CUSTOMER_TAG);
                    // The customer is handed to the PIN screen and read back from its result, so
                    // the edit screen opens for the row that was clicked.
                    showEditCheckInDialog(customer);
                }
                break;
            case EDIT_CHECK_IN_METHOD:
                if (resultCode == RESULT_OK && data != null) {
                    Customer customer = data.getParcelableExtra(CUSTOMER_TAG);
                    // The database is updated even for status 4; the customer is then taken off
                    // the list rather than put back in place.
                    DatabaseHelper.updateCheckIn(getApplicationContext(), customer);

                    //Replaces customer in customers list with updated customer by index
                    int position = customers.indexOf(customer);
                    customers.remove(position);
                    if (customer.getStatus() != 4) {
                        customers.add(position, customer);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.customerDeleted, Toast.LENGTH_SHORT).show();
                    }

                    ((CheckInAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
                break;
            case ADMIN_MENU_METHOD:
                // The menu opens on any OK result; the PIN flag is updated only when data was
                // returned.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        PrefHelper.setPinTempDisabled(getApplicationContext(), data.getBooleanExtra(TEMP_DISABLE_PIN, PrefHelper.isPinTempDisabled(getApplicationContext())));
                    }
                    showAdminMenu();
                }
                break;
        }


    }

    @Override
    public void onBackPressed() { //Override back pressed
        // The active sheet cannot be left with Back. Only closing the list through the admin menu
        // finishes this activity.
        if (fromHistory) {
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, R.anim.push_out_right);
        } else {
            //Show toast for finishing list
            Toast.makeText(getApplicationContext(), getString(R.string.backPressedInWaitingList), Toast.LENGTH_SHORT).show();
        }
    }

    public static class ViewHolder { //Viewholder for CheckInAdapter
        private LinearLayout row;
        private TextView position;
        private TextView time;
        private TextView name;
        private ImageView status;
    }

    public class CheckInAdapter extends ArrayAdapter<Customer> {

        public CheckInAdapter(ArrayList<Customer> customers) { //Populates array adapter with customers and uses the application context
            super(getApplicationContext(), 0, customers);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Customer customer = getItem(position); //Uses current customers and position ID to populate the customer object
            // Positions are always taken from the list index, not from stored values. After a
            // customer is removed, the rows below are renumbered on the next redraw, e.g. removing
            // row 2 of 4 makes the old row 3 show as 2.
            customer.setPosition(position + 1); //Set the customer position by their position index in the ArrayList/adapter

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                convertView = inflater.inflate(R.layout.row_waiting_list, parent, false);
                viewHolder.position = (TextView) convertView.findViewById(R.id.positionTextView);
                viewHolder.time = (TextView) convertView.findViewById(R.id.timeTextView);
                viewHolder.name = (TextView) convertView.findViewById(R.id.nameTextView);
                viewHolder.status = (ImageView) convertView.findViewById(R.id.statusImageView);
                viewHolder.row = (LinearLayout) convertView.findViewById(R.id.waitingListRow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String pos = Integer.toString(position + 1);
            viewHolder.position.setText(pos);
            viewHolder.time.setText(TimeUtils.waitingListFormat(customer.getApptTime()));
            viewHolder.name.setText(customer.getFullName());

            // Rows are recycled through convertView, so each case sets the icon and all colours
            // again rather than relying on defaults.
            switch (customer.getStatus()) { //Change icon based on status
                case 0: //Not checked-in
                    viewHolder.status.setImageResource(0);
                    viewHolder.row.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.md_white_1000));
                    viewHolder.name.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextPrimary));
                    viewHolder.time.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextPrimary));
                    break;
                case 1: //Checked-in (waiting)
                    viewHolder.status.setImageResource(R.drawable.circle_checkmark_grey);
                    viewHolder.row.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.md_teal_50));
                    viewHolder.name.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextPrimary));
                    viewHolder.time.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextPrimary));
                    break;
                case 2: //No show
                    viewHolder.status.setImageResource(R.drawable.ic_question_mark);
                    viewHolder.row.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.md_grey_200));
                    viewHolder.name.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                    viewHolder.time.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                    break;
                case 3: //Finished
                    viewHolder.status.setImageResource(R.drawable.circle_checkmark_green);
                    viewHolder.row.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.md_grey_200));
                    viewHolder.name.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                    viewHolder.time.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                    break;
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            setView();
        }
    }
}
