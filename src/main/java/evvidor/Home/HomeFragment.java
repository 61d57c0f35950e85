/*
 * Builds the home screen grid of eight entries and routes each tap to a web page or an in-app
 * screen. onCreateView inflates the layout and starts a background thread that reads the titles,
 * builds the items, posts the grid setup to the UI thread and reads two settings. Tapped web
 * entries open through the CustomTabLauncher when the use_chrome setting is on and the launcher
 * reports it can. Otherwise they open in BrowserActivity, with the page URL and the entry's title
 * as extras.
 */
package evvidor.Home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import evvidor.Browser.BrowserActivity;
import evvidor.Browser.CustomTabLauncher;
import evvidor.Calculators.Insurance.Portal.PLI_Portal_Activity;
import evvidor.Calculators.Savings.Savings_Input_Activity;
import evvidor.PincodeDictionary.Activity_Pincode_Search;

import info.evvidor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * HomeFragment class
 */
public final class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private Context context;

    /**
     * Loaded from home_titles; its indexes match iconIds and the switch positions in onItemClick.
     */
    private String[] titles;

    /**
     * Icons in grid order; entry i pairs with titles[i], so both must list the same eight entries
     * in the same order.
     */
    private static int[] iconIds = new int[]{
            R.drawable.ic_covid_service,
            R.drawable.ic_article_tracking,
            R.drawable.ic_search1,
            R.drawable.ic_mail,
            R.drawable.ic_pli_portal_login,
            R.drawable.ic_savings,
            R.drawable.ic_survey,
            R.drawable.ic_complaint,
    };

    private CustomTabLauncher browserLauncher;
    /**
     * Stays false until loadHomeItems reads the setting.
     */
    private boolean useChrome = false;

    /**
     * Chooses, for position 2, between the web page (true) and the in-app search screen (false);
     * it is true until the setting is read.
     */
    private boolean pincodeDictionaryEnabled = true;

    /**
     * Runs on a worker thread; home_titles must hold at least eight entries, or the indexing below
     * throws.
     */
    private void loadHomeItems() {
        titles = context.getResources().getStringArray(R.array.home_titles);

        final ArrayList<HomeItem> items = new ArrayList<>();
        items.add(new HomeItem(titles[0], iconIds[0]));
        items.add(new HomeItem(titles[1], iconIds[1]));
        items.add(new HomeItem(titles[2], iconIds[2]));
        items.add(new HomeItem(titles[3], iconIds[3]));
        items.add(new HomeItem(titles[4], iconIds[4]));
        items.add(new HomeItem(titles[5], iconIds[5]));
        items.add(new HomeItem(titles[6], iconIds[6]));
        items.add(new HomeItem(titles[7], iconIds[7]));

        ((AppCompatActivity) context).runOnUiThread(() -> {
            // Views may only be touched on the UI thread, so the grid lookup, adapter and click
            // listener are posted there from the worker.
            GridView gridView = rootView.findViewById(R.id.gridView1);
            gridView.setAdapter(new HomeAdapter(context, items));
            gridView.setOnItemClickListener(HomeFragment.this);
        });

        browserLauncher = CustomTabLauncher.getInstance(context);

        // Both settings are stored as strings, so they are parsed to booleans; a missing key falls
        // back to "false" for use_chrome and "true" for pincode_dictionary, and any text other
        // than "true" (in any case) parses as false.
        useChrome = Boolean.parseBoolean(PreferenceManager.getDefaultSharedPreferences(context).
                getString("use_chrome",
                        Boolean.toString(false)));
        pincodeDictionaryEnabled = Boolean.parseBoolean(PreferenceManager.getDefaultSharedPreferences(context).
                getString("pincode_dictionary",
                        Boolean.toString(true)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept as a field because loadHomeItems casts it to AppCompatActivity to reach
        // runOnUiThread.
        context = getActivity();

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Loading runs off the UI thread, so onCreateView returns the inflated layout before the
        // grid has an adapter.
        new Thread(this::loadHomeItems).start();

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Positions follow the order items were added in loadHomeItems; for example, a tap on the
        // fourth cell gives position 3 and opens the CalculatePostage page.
        switch (position) {
            case 0:
                // Each web entry tries the launcher first and returns if it was used; otherwise it
                // falls through to BrowserActivity, passing the URL and the matching title.
                if (useChrome && browserLauncher.isChromeAvailable()) {
                    browserLauncher.launchUrl(context, "http://ccc.cept.gov.in/covid/request.aspx");
                    return;
                }
                intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url", "http://ccc.cept.gov.in/covid/request.aspx");
                intent.putExtra("title", titles[position]);
                startActivity(intent);
                break;
            case 1:
                if (useChrome && browserLauncher.isChromeAvailable()) {
                    browserLauncher.launchUrl(context, "https://www.evvidor.gov.in/_layouts/15/DOP.Portal.Tracking/TrackConsignment.aspx");
                    return;
                }
                intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url", "https://www.evvidor.gov.in/_layouts/15/DOP.Portal.Tracking/TrackConsignment.aspx");
                intent.putExtra("title", titles[position]);
                startActivity(intent);
                break;
            case 2:
                // With the setting on, the pincode entry opens the search web page; with it off,
                // Activity_Pincode_Search opens instead.
                if (pincodeDictionaryEnabled) {
                    if (useChrome && browserLauncher.isChromeAvailable()) {
                        browserLauncher.launchUrl(context, "https://www.evvidor.gov.in/vas/pages/findpincode.aspx");
                        return;
                    }
                    intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("url", "https://www.evvidor.gov.in/vas/pages/findpincode.aspx");
                    intent.putExtra("title", titles[position]);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(context, Activity_Pincode_Search.class));
                }
                break;
            case 3:
                if (useChrome && browserLauncher.isChromeAvailable()) {
                    browserLauncher.launchUrl(context, "https://www.evvidor.gov.in/VAS/Pages/CalculatePostage.aspx");
                    return;
                }
                intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url", "https://www.evvidor.gov.in/VAS/Pages/CalculatePostage.aspx");
                intent.putExtra("title", titles[position]);
                startActivity(intent);
                break;
            // Positions 4 and 5 always open activities directly and never take the web path.
            case 4: // PLI Login
                intent = new Intent(context, PLI_Portal_Activity.class);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(context, Savings_Input_Activity.class);
                startActivity(intent);
                break;
            case 6: // Customer Feedback
                if (useChrome && browserLauncher.isChromeAvailable()) {
                    browserLauncher.launchUrl(context, "https://www.evvidor.gov.in/VAS/Pages/CustomerFeedback.aspx");
                    return;
                }
                intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url", "https://www.evvidor.gov.in/VAS/Pages/CustomerFeedback.aspx");
                intent.putExtra("title", titles[position]);
                startActivity(intent);
                break;
            case 7: // Complaints
                if (useChrome && browserLauncher.isChromeAvailable()) {
                    browserLauncher.launchUrl(context, "https://www.evvidor.gov.in/VAS/Pages/TrackComplaintStatus.aspx");
                    return;
                }
                intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("url", "https://www.evvidor.gov.in/VAS/Pages/TrackComplaintStatus.aspx");
                intent.putExtra("title", titles[position]);
                startActivity(intent);
                break;
        }
    }

}
