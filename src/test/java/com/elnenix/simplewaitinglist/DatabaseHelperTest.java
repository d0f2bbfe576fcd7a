/*
 * Calls DatabaseHelper directly with the application context. The tests check that field names are
 * unique, that customers are matched by phone except when the phone is empty, and that deleting
 * hides a customer without removing its row. Expected values such as id 6 and a count of 3 rely on
 * each test starting from an empty database.
 */
package com.elnenix.simplewaitinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Customer customer(String first, String phone) {
        Customer customer = new Customer();
        customer.setFirstName(first);
        customer.setLastName("Lee");
        customer.setPhone(phone);
        return customer;
    }

    @Test
    public void duplicateFieldNamesAreRefused() {
        DatabaseHelper.addDefaultFields(context);
        DatabaseHelper.addDefaultFields(context);
        // A second addDefaultFields adds nothing, leaving five stored fields. getFieldNames also
        // lists Full Name, which is not among them, giving seven names once Color is added.
        assertEquals(5, DatabaseHelper.getFields(context).size());
        AppField color = new AppField("Color");
        color.setCustom(true);
        // The five default fields hold ids 1 to 5, so Color gets 6. Adding it again is refused
        // with -1 instead of an id.
        assertEquals(6, DatabaseHelper.addField(context, color));
        assertEquals(-1, DatabaseHelper.addField(context, color));
        assertEquals("[Full Name, First Name, Last Name, Phone, Email, Appointment Time, Color]",
                DatabaseHelper.getFieldNames(context).toString());
    }

    @Test
    public void duplicatePhoneResolvesToTheStoredCustomerButEmptyPhonesDoNot() {
        long ann = DatabaseHelper.addCustomer(context, customer("Ann", "5551234567"));
        // Same phone, different first name: the existing id comes back and no second customer is
        // stored.
        assertEquals(ann, DatabaseHelper.addCustomer(context, customer("Annie", "5551234567")));
        long bob = DatabaseHelper.addCustomer(context, customer("Bob", ""));
        long cat = DatabaseHelper.addCustomer(context, customer("Cat", ""));
        // Empty phones are never matched, so Bob and Cat get separate rows, for three customers in
        // total.
        assertNotEquals(bob, cat);
        assertEquals(3, DatabaseHelper.getCustomers(context).size());
        assertEquals("", DatabaseHelper.getCustomers(context).get(1).getPhone());
    }

    @Test
    public void deletesAreSoft() {
        Customer ann = customer("Ann", "5551234567");
        ann.setId(DatabaseHelper.addCustomer(context, ann));
        // The sheet that openSheet returns becomes the current one, so the check-ins below are
        // made on it.
        PrefHelper.setCurrentSheet(context, DatabaseHelper.openSheet(context, "1,2,"));
        ann.setCheckInId(DatabaseHelper.addCheckIn(context, ann));
        DatabaseHelper.addCheckIn(context, ann);

        ann.setStatus(4);
        // Status 4 is saved on the first check-in only. Every query below then counts just the
        // untouched second check-in, so status-4 rows are left out by sheet, by customer and by
        // getCheckIns(true, 0, 0).
        DatabaseHelper.updateCheckIn(context, ann);
        assertEquals(1, DatabaseHelper.getCheckIns(context, PrefHelper.getCurrentSheet(context)).size());
        assertEquals(1, DatabaseHelper.getCheckIns(context, ann).size());
        assertEquals(1, DatabaseHelper.getCheckIns(context, true, 0, 0).size());

        DatabaseHelper.deleteCustomer(context, ann.getId());
        // After the delete the customer no longer shows in getCustomers.
        assertTrue(DatabaseHelper.getCustomers(context).isEmpty());
        // the row stays, so the same phone still resolves to it
        assertEquals(ann.getId(), DatabaseHelper.addCustomer(context, customer("Ann", "5551234567")));
    }
}
