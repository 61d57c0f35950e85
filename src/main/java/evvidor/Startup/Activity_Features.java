/*
 * Shows help text for one savings or insurance product in an expandable list, chosen by the
 * integer extra "feature_id". onCreate installs the toolbar, reads that id and, when it is
 * positive, calls showFeatures. showFeatures builds the section titles and, for each title, a list
 * of strings from resource arrays, filling placeholders in some items with static rates and limits
 * from the calculator classes. Those lists go to SectionAdapter, which renders headers and rows as
 * HTML, and the list appears with an animation whose length depends on the number of sections.
 */
package evvidor.Startup;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

import evvidor.Calculators.Savings.MisFragment;
import evvidor.Calculators.Savings.NscKvpFragment;
import evvidor.Calculators.Savings.PpfCalculatorFragment;
import evvidor.Calculators.Savings.RdCalculatorFragment;
import evvidor.Calculators.Savings.RecurringDepositFragment;
import evvidor.Calculators.Savings.SeniorCitizenSavingsFragment;
import evvidor.Calculators.Savings.SsaCalculatorFragment;
import evvidor.Calculators.Savings.TermDepositFragment;
import evvidor.Calculators.Savings.Savings_Input_Activity;

import info.evvidor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class Activity_Features extends BaseActivity {
    /**
     * Found in onCreate before showFeatures runs; showFeatures uses it for the adapter, the
     * animation and the scroll friction.
     */
    private ExpandableListView expandableListView;

    private static class GroupViewHolder {
        AppCompatImageView icon;
        MaterialTextView label;
    }

    /**
     * Serves two levels to the list: group headers from titles, and under each header the strings
     * stored under that exact title in childrenByTitle. Every title must have a map entry, or
     * getChild and getChildrenCount throw on the null lookup. Two equal titles would share one
     * entry.
     */
    private static class SectionAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<String> titles;
        private HashMap<String, List<String>> childrenByTitle;

        SectionAdapter(Context context, List<String> titles, HashMap<String, List<String>> childrenByTitle) {
            this.context = context;
            this.titles = titles;
            this.childrenByTitle = childrenByTitle;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.childrenByTitle.get(this.titles.get(groupPosition))
                    .get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final String childText = (String) getChild(groupPosition, childPosition);

            // Inflates only when no recycled row is offered; a recycled row is reused and only has
            // its text replaced.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the layout parameters declared on the row's root
                // are not applied from the list.
                convertView = infalInflater.inflate(R.layout.expandable_list_row, null);
            }

            MaterialTextView label = convertView.findViewById(R.id.lblListItem);
            // Row strings are parsed as HTML, so tags in the resource arrays render as formatting
            // rather than as literal text.
            label.setText(Html.fromHtml(childText));

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this.childrenByTitle.get(this.titles.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.titles.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.titles.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            String headerTitle = (String) getGroup(groupPosition);

            // The holder is stored as the view's tag on first inflation, so recycled headers skip
            // the findViewById lookups.
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.expandable_list_header, null);

                groupViewHolder = new GroupViewHolder();
                groupViewHolder.icon = convertView.findViewById(R.id.imageView1);
                groupViewHolder.label = convertView.findViewById(R.id.textView1);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }

            // The icon is set on every call because a recycled header may come from a group in the
            // other state.
            if (isExpanded) {
                groupViewHolder.icon.setImageResource(R.drawable.ic_group_expanded);
            } else {
                groupViewHolder.icon.setImageResource(R.drawable.ic_group_collapsed);
            }

            groupViewHolder.label.setText(Html.fromHtml(headerTitle));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Fills titles and childrenByTitle for the given feature id, binds them to the list and plays
     * the given animation. An id not handled by the switch leaves both empty, so the list shows
     * nothing and the animation runs with a duration of 0.
     */
    private void showFeatures(int feature, Animation animation) {
        List<String> titles = new ArrayList<>();
        HashMap<String, List<String>> childrenByTitle = new HashMap<>();
        Resources res = getResources();
        // Most cases load a string array, fill printf placeholders in chosen items with
        // String.format using the device locale, and write each result back by index.
        // Arrays.asList gives a fixed-size list, so set works but add or remove would throw. Every
        // index used must exist in the array, and an item with more placeholders than the
        // arguments passed makes String.format throw.
        switch (feature) {
            // Postal Life Insurance
            case 50:
                // Thirteen titles; each is also the map key for its content array below, so
                // titles.get(i) must line up with the array meant for that section.
                titles.add("Introduction to Postal Life\tInsurance");
                titles.add("PLI Plans");
                titles.add("Features of Whole Life Insurance ( SURAKSHA )  WLA");
                titles.add("Features of Endowment Assurance ( SANTOSH ) EA");
                titles.add("Features of Convertible Life Insurance ( SUVIDHA ) CWA");
                titles.add("Features of Anticipated Endowment Assurance ( SUMANGAL ) AEA");
                titles.add("Features of Joint Life Assurance ( YUGAL SURAKSHA ) YS");
                titles.add("Features of Scheme for Physically Handicapped Persons");
                titles.add("Features of Children Policy");
                titles.add("PLI Benefits");
                titles.add("PLI Limits");
                titles.add("Eligibility");
                titles.add("Frequently Asked Questions (FAQ)");

                childrenByTitle.put(titles.get(0), Arrays.asList(res.getStringArray(R.array.PLI_Introduction)));
                childrenByTitle.put(titles.get(1), Arrays.asList(res.getStringArray(R.array.PLI_PLANS)));
                childrenByTitle.put(titles.get(2), Arrays.asList(res.getStringArray(R.array.WLA_Introduction)));
                childrenByTitle.put(titles.get(3), Arrays.asList(res.getStringArray(R.array.EA_Introduction)));
                childrenByTitle.put(titles.get(4), Arrays.asList(res.getStringArray(R.array.CWA_Introduction)));
                childrenByTitle.put(titles.get(5), Arrays.asList(res.getStringArray(R.array.AEA_Introduction)));
                childrenByTitle.put(titles.get(6), Arrays.asList(res.getStringArray(R.array.YS_Introduction)));
                childrenByTitle.put(titles.get(7), Arrays.asList(res.getStringArray(R.array.PH_Introduction)));
                childrenByTitle.put(titles.get(8), Arrays.asList(res.getStringArray(R.array.CP_Introduction)));
                childrenByTitle.put(titles.get(9), Arrays.asList(res.getStringArray(R.array.PLI_BENEFITS)));
                childrenByTitle.put(titles.get(10), Arrays.asList(res.getStringArray(R.array.PLI_LIMITS)));
                childrenByTitle.put(titles.get(11), Arrays.asList(res.getStringArray(R.array.PLI_ELIGIBILITY)));
                childrenByTitle.put(titles.get(12), Arrays.asList(res.getStringArray(R.array.PLI_FAQ)));

                break;

            // Rural Postal Life Insurance
            case 51:
                titles.add("Introduction to Rural Postal Life Insurance");
                titles.add("RPLI Plans");
                titles.add("RPLI Benefits");
                childrenByTitle.put(titles.get(0), Arrays.asList(res.getStringArray(R.array.RPLI_Introduction)));
                childrenByTitle.put(titles.get(1), Arrays.asList(res.getStringArray(R.array.RPLI_PLANS)));
                childrenByTitle.put(titles.get(2), Arrays.asList(res.getStringArray(R.array.RPLI_BENEFITS)));
                break;

            case 30:
                titles.add("Features of Sukanya Samriddhi Account");
                // features, k1, k2, min and multiple are declared in this case, but Java scopes
                // them to the whole switch block, so later cases reuse them after assigning.
                // Removing this case, or moving it below those cases, would stop them compiling.
                List<String> features = Arrays.asList(res.getStringArray(R.array.SSA_Instructions));
                String k1 = features.get(0);
                // Item 0 takes the interest rate and then the rate date.
                k1 = String.format(Locale.getDefault(), k1, SsaCalculatorFragment.defaultInterestRate, Savings_Input_Activity.interestRateDate);
                features.set(0, k1);

                String k2 = features.get(1);
                int min = SsaCalculatorFragment.defaultAmount;
                int max = SsaCalculatorFragment.maxDeposit;
                int multiple = SsaCalculatorFragment.depositMultiple;
                // Item 1 takes minimum, maximum and deposit multiple in that order, and item 5
                // reuses the same minimum; items not touched here are shown as stored.
                k2 = String.format(Locale.getDefault(), k2, min, max, multiple);
                features.set(1, k2);

                String k6 = features.get(5);
                k6 = String.format(Locale.getDefault(), k6, min);
                features.set(5, k6);

                childrenByTitle.put(titles.get(0), features);
                break;

            case 31:
                titles.add("Features of Recurring Deposit");
                List<String> rd_features = Arrays.asList(res.getStringArray(R.array.RDInstructions));
                // Item 3 takes two rates, from RdCalculatorFragment and then
                // RecurringDepositFragment; item 9 takes the minimum amount and the multiple.
                String rd0 = rd_features.get(3);
                rd0 = String.format(Locale.getDefault(), rd0, RdCalculatorFragment.interestRate, RecurringDepositFragment.DEFAULT_INTEREST_RATE);
                rd_features.set(3, rd0);

                String rd1 = rd_features.get(9);
                min = RdCalculatorFragment.minAmount;
                multiple = RdCalculatorFragment.multipleOf;
                rd1 = String.format(Locale.getDefault(), rd1, min, multiple);
                rd_features.set(9, rd1);

                childrenByTitle.put(titles.get(0), rd_features);
                break;

            case 32:
                titles.add("Features of Time Deposit");
                List<String> tdFeatures = Arrays.asList(res.getStringArray(R.array.TDInstructions));

                // Item 7 takes four term rates and then the rate date, so its placeholders must
                // follow that order.
                String k0 = tdFeatures.get(7);
                k0 = String.format(Locale.getDefault(),
                        k0,
                        TermDepositFragment.interestRate1,
                        TermDepositFragment.interestRate2,
                        TermDepositFragment.interestRate3,
                        TermDepositFragment.interestRate5,
                        Savings_Input_Activity.interestRateDate);
                tdFeatures.set(7, k0);

                String k9 = tdFeatures.get(9);
                min = TermDepositFragment.minDeposit;
                multiple = TermDepositFragment.depositMultiple;
                k9 = String.format(Locale.getDefault(), k9, min, multiple);
                tdFeatures.set(9, k9);
                childrenByTitle.put(titles.get(0), tdFeatures);
                break;

            case 33:
                titles.add("Features of Monthly IncomeScheme");
                features = Arrays.asList(res.getStringArray(R.array.MISInstructions));
                // Fills items 2, 4, 7 and 8; items 7 and 8 share minimum and multiple and differ
                // only in the last value, the single limit versus the joint limit.
                k2 = features.get(2);
                k2 = String.format(Locale.getDefault(), k2, MisFragment.defaultInterestRate);
                features.set(2, k2);

                String k4 = features.get(4);
                k4 = String.format(Locale.getDefault(), k4, Savings_Input_Activity.interestRateDate);
                features.set(4, k4);

                String k7 = features.get(7);
                k7 = String.format(Locale.getDefault(), k7,
                        MisFragment.minDeposit,
                        MisFragment.depositMultiple,
                        MisFragment.singleLimit);

                features.set(7, k7);
                String k8 = features.get(8);
                k8 = String.format(Locale.getDefault(), k8,
                        MisFragment.minDeposit,
                        MisFragment.depositMultiple,
                        MisFragment.jointLimit);
                features.set(8, k8);
                childrenByTitle.put(titles.get(0), features);
                break;

            case 34:
                titles.add("Features of Senior Citizen Savings Scheme");
                features = Arrays.asList(res.getStringArray(R.array.SCSInstructions));
                // Item 4 takes the deposit multiple before the maximum, and item 9 takes the
                // default rate.
                k4 = features.get(4);
                k4 = String.format(Locale.getDefault(), k4, SeniorCitizenSavingsFragment.DEPOSIT_MULTIPLE, SeniorCitizenSavingsFragment.MAX_DEPOSIT);
                features.set(4, k4);

                k9 = features.get(9);
                k9 = String.format(Locale.getDefault(), k9, SeniorCitizenSavingsFragment.DEFAULT_INTEREST_RATE);
                features.set(9, k9);

                childrenByTitle.put(titles.get(0), features);
                break;

            case 35:
                titles.add("Features of Public Provident Fund Account");
                features = Arrays.asList(res.getStringArray(R.array.PPF_Instructions));
                // Unlike the other schemes, item 0 here takes the rate date before the rate.
                k0 = features.get(0);
                k0 = String.format(Locale.getDefault(), k0,
                        Savings_Input_Activity.interestRateDate,
                        PpfCalculatorFragment.interestRate);
                features.set(0, k0);

                // Items 1 and 3 are filled with the same minimum and maximum pair.
                String k01 = features.get(1);
                k01 = String.format(Locale.getDefault(), k01,
                        PpfCalculatorFragment.minDeposit,
                        PpfCalculatorFragment.maxInvestment);
                features.set(1, k01);

                String k3 = features.get(3);
                k3 = String.format(Locale.getDefault(), k3,
                        PpfCalculatorFragment.minDeposit,
                        PpfCalculatorFragment.maxInvestment);
                features.set(3, k3);
                childrenByTitle.put(titles.get(0), features);

                break;

            case 36:
                // Three sections, filled in title order; each put uses the index of the title that
                // section belongs to.
                titles.add("Features of National Savings Certificate VIII");
                titles.add("Features of National Savings Certificate IX");
                titles.add("Features of Kisan Vikas Patra");

                features = Arrays.asList(res.getStringArray(R.array.NSC_VIII_Instructions));

                k6 = features.get(6);
                k6 = String.format(Locale.getDefault(), k6, NscKvpFragment.nscInterestRate);
                features.set(6, k6);

                String k7a = features.get(7);
                k7a = String.format(Locale.getDefault(), k7a, NscKvpFragment.nscFaceUnit, NscKvpFragment.nscMaturityFactor);
                features.set(7, k7a);
                childrenByTitle.put(titles.get(0), features);

                // NSC IX Features
                features = Arrays.asList(res.getStringArray(R.array.NSC_IX_Instructions));

                // NSC IX reuses earlier names for items 1, 2, 4 and 5; items 0 and 3 are left as
                // stored, and items 1 and 5 take the same face unit and maturity factor.
                k0 = features.get(1);
                k0 = String.format(Locale.getDefault(), k0, NscKvpFragment.nsc9FaceUnit, NscKvpFragment.nsc9MaturityFactor);
                features.set(1, k0);

                k1 = features.get(2);
                k1 = String.format(Locale.getDefault(), k1, NscKvpFragment.nsc9MinAmount);
                features.set(2, k1);

                k3 = features.get(4);
                k3 = String.format(Locale.getDefault(), k3, NscKvpFragment.nsc9InterestRate);
                features.set(4, k3);

                k4 = features.get(5);
                k4 = String.format(Locale.getDefault(), k4, NscKvpFragment.nsc9FaceUnit, NscKvpFragment.nsc9MaturityFactor);
                features.set(5, k4);
                childrenByTitle.put(titles.get(1), features);

                // KVP Features
                features = Arrays.asList(res.getStringArray(R.array.KVP_Instructions));
                // Total KVP term in months, e.g. 10 years and 4 months give 124; item 0 shows this
                // total before the years and months it came from.
                int months = NscKvpFragment.kvpYears * 12 + NscKvpFragment.kvpMonths;

                k0 = features.get(0);
                k0 = String.format(Locale.getDefault(), k0,
                        months,
                        NscKvpFragment.kvpYears,
                        NscKvpFragment.kvpMonths);
                features.set(0, k0);

                k1 = features.get(1);
                k1 = String.format(Locale.getDefault(), k1, NscKvpFragment.kvpMinAmount);
                features.set(1, k1);
                childrenByTitle.put(titles.get(2), features);
                break;

            case 37:
                titles.add("Features of Savings Account");
                features = Arrays.asList(res.getStringArray(R.array.SBA_Instructions));
                // The savings account text takes its rate and minimum from
                // RecurringDepositFragment's constants.
                k1 = features.get(0);
                k1 = String.format(Locale.getDefault(), k1, RecurringDepositFragment.DEFAULT_INTEREST_RATE);
                features.set(0, k1);

                k2 = features.get(1);
                min = RecurringDepositFragment.MIN_DEPOSIT;
                k2 = String.format(Locale.getDefault(), k2, min);
                features.set(1, k2);
                childrenByTitle.put(titles.get(0), features);
                break;
        }

        SectionAdapter listAdapter = new SectionAdapter(this, titles, childrenByTitle);
        // Animation length grows by 100 ms per section, e.g. the 13 titles for id 50 give 1300 ms
        // and a single-section screen gives 100 ms.
        int duration = titles.size() * 100;
        // The adapter is set before expandGroup runs below, since expanding needs the groups to
        // exist.
        expandableListView.setAdapter(listAdapter);
        animation.setDuration(duration);
        expandableListView.startAnimation(animation);
        // A higher scroll friction makes flings stop sooner.
        expandableListView.setFriction(0.03f);
        // A lone section is expanded at once, with animation; screens with several sections start
        // collapsed.
        if (titles.size() == 1) {
            expandableListView.expandGroup(0, true);
        }

    }
    @Override
    public void onBackPressed() {
        // Closes the screen directly; the caller receives the result already set in onCreate.
        finish();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_features);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Bundle extras = getIntent().getExtras();
        // Missing extras and a missing key both fall back to 0.
        int feature = 0;
        if (extras != null) {
            feature = extras.getInt("feature_id", 0);
        }
        expandableListView = findViewById(R.id.expandableListView1);
        // Only positive ids build content; otherwise no adapter is set and the list stays empty.
        if (feature > 0) {
            Animation appearAnimation = AnimationUtils.loadAnimation(this, R.anim.ssa_scale_exapnd);
            showFeatures(feature, appearAnimation);
        }
        // Set once at creation, so the caller receives RESULT_OK whether the screen is closed by
        // back or by the up button.
        setResult(RESULT_OK, new Intent());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this activity the same way back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
