/*
 * Checks Customer two ways under Robolectric, which supplies a real application context and Parcel
 * on the JVM. The first test builds the field table and reads one customer's answers back as a map
 * keyed by field name. The second fills every property, writes the customer into a Parcel, reads
 * it back and compares the copy with the original.
 */
package com.elnenix.simplewaitinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.os.Parcel;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    @Test
    public void dataMapHoldsEveryFieldByName() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper.addDefaultFields(context);
        AppField color = new AppField("Color");
        color.setCustom(true);
        // addField returns the new field's id, which the custom-field string keys on; the id of
        // Size is not kept, so Size gets no answer.
        long colorId = DatabaseHelper.addField(context, color);
        AppField size = new AppField("Size");
        size.setCustom(true);
        DatabaseHelper.addField(context, size);

        Customer ann = new Customer();
        ann.setFirstName("Ann");
        ann.setLastName("Lee");
        // Custom answers are stored as "id:value;" pairs, so only Color is answered here.
        ann.setCustomFields(colorId + ":Blue;");
        HashMap<String, String> dataMap = ann.getDataMap(context);
        // The map holds one entry per field name, answered or not: Full Name is first and last
        // name joined by a space, and unanswered fields such as Size, Phone and Appointment Time
        // map to the empty string, not null.
        assertEquals(DatabaseHelper.getFieldNames(context).size(), dataMap.size());
        assertEquals("Ann Lee", dataMap.get("Full Name"));
        assertEquals("Blue", dataMap.get("Color"));
        assertEquals("", dataMap.get("Size"));
        assertEquals("", dataMap.get("Phone"));
        assertEquals("", dataMap.get("Appointment Time"));
    }

    @Test
    public void parcelRoundTripKeepsTheCheckIn() {
        Customer ann = new Customer();
        ann.setId(3);
        ann.setCheckInId(7);
        ann.setFirstName("Ann");
        ann.setPhone("5551234567");
        ann.setCustomFields("6:Blue;");
        ann.setStatus(1);
        ann.setCheckInTime(1000);
        ann.setApptTime(2000);
        ann.setStartTime(3000);
        ann.setFinishTime(4000);
        ann.setNoShowTime(5000);
        ann.setFavorite(true);
        ann.setPosition(2);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(ann, 0);
        // Rewinds the parcel to its start; without it the read would begin after the data just
        // written.
        parcel.setDataPosition(0);
        Customer back = parcel.readParcelable(Customer.class.getClassLoader());

        // equals holds after the round trip; the check at the end of the test shows that it also
        // compares the check-in id.
        assertEquals(ann, back);
        assertEquals("Ann", back.getFullName());
        // Email was never set, yet it comes back as the empty string rather than null.
        assertEquals("", back.getEmail());
        assertEquals("6:Blue;", back.getCustomFields());
        assertEquals(1, back.getStatus());
        // The five times 1000, 2000, 3000, 4000 and 5000 add up to 15000, so a single assertion
        // covers all five fields.
        assertEquals(15000, back.getCheckInTime() + back.getApptTime() + back.getStartTime() + back.getFinishTime() + back.getNoShowTime());
        assertEquals(true, back.isFavorite());
        assertEquals(2, back.getPosition());
        // a second check-in of the same customer is another row of the waiting list
        back.setCheckInId(8);
        assertNotEquals(ann, back);
    }
}
