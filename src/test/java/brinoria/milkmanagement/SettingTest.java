/*
 * Tests the currency screen, which shows one radio button per country. A click stores the currency
 * code under ctype in the MyPref preferences, and a newly built screen ticks the stored choice. A
 * search in the toolbar narrows the radio group by name, and picking from that filtered group
 * saves the same code as picking from the full list.
 */
package brinoria.milkmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import brinoria.milkmanagement.Activites.Setting;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Finds a button by its label. A missing country fails with an AssertionError that names it.
     */
    private static RadioButton countryButton(Setting activity, String country) {
        RadioGroup group = activity.findViewById(R.id.rg_curtype);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton && ((RadioButton) child).getText().toString().equals(country)) {
                return (RadioButton) child;
            }
        }
        throw new AssertionError(country + " not listed");
    }

    private static SharedPreferences prefs(Setting activity) {
        // Mode 0 is Context.MODE_PRIVATE.
        return activity.getSharedPreferences("MyPref", 0);
    }

    @Test
    public void choosingACurrencySavesItsCodeAndKeepsTheTick() {
        Setting activity = Robolectric.buildActivity(Setting.class).setup().get();
        // isShown also requires every ancestor to be visible.
        assertTrue(countryButton(activity, "India").isShown());
        countryButton(activity, "India").performClick();
        // The empty default means a missing key fails against INR.
        assertEquals("INR", prefs(activity).getString("ctype", ""));

        // A second activity has to read the stored code back and tick India only.
        ActivityController<Setting> again = Robolectric.buildActivity(Setting.class).setup();
        assertTrue(countryButton(again.get(), "India").isChecked());
        assertTrue(!countryButton(again.get(), "Japan").isChecked());
    }

    @Test
    public void searchFiltersByNameAndSavesTheSameRowAsTheFullList() {
        Setting activity = Robolectric.buildActivity(Setting.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // false only changes the query text without submitting it.
        search.setQuery("Jap", false);
        // Lets the filtering run before the group is inspected.
        ShadowLooper.idleMainLooper();

        RadioGroup group = activity.findViewById(R.id.rg_curtype);
        // The only child left is Japan.
        assertEquals(1, group.getChildCount());
        countryButton(activity, "Japan").performClick();
        assertEquals("JPY", prefs(activity).getString("ctype", ""));

        search.setQuery("Zz", false);
        // A query with no matches shows the not-found text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_notfo).getVisibility());

        Setting reopened = Robolectric.buildActivity(Setting.class).setup().get();
        // The choice made in the filtered group is restored like one made in the full list.
        assertTrue(countryButton(reopened, "Japan").isChecked());
    }
}
