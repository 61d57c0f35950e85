/*
 * Shows a fixed list of four apps, each with a title, a description and a button that reflects
 * whether the app is installed on the device. The activity sets up a toolbar with an up button and
 * a vertical RecyclerView. It installs a fresh AppAdapter on every resume, so install state is
 * checked again after the user returns from the store. Tapping an enabled button opens the store's
 * details page for that package in a new task.
 */
package evvidor.Home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import evvidor.Startup.BaseActivity;

import info.evvidor.R;

public final class Activity_App_Store extends BaseActivity {

    /**
     * Created in onCreate and given its adapter in onResume, which relies on onCreate having run
     * first.
     */
    private RecyclerView recyclerView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // Makes the toolbar's home icon act as up; onOptionsItemSelected handles it by finishing
        // the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the id the up arrow reports when tapped.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter rebinds every row, so isInstalled runs again for each package, for example
        // after the user comes back from installing one.
        recyclerView.setAdapter(new AppAdapter(this));
    }

    private static class AppViewHolder extends RecyclerView.ViewHolder {
        MaterialTextView titleView;
        MaterialTextView descriptionView;
        MaterialButton installButton;

        AppViewHolder(final View view) {
            super(view);
            AppCompatImageView icon = view.findViewById(R.id.icon);
            titleView = view.findViewById(R.id.title);
            descriptionView = view.findViewById(R.id.description);
            installButton = view.findViewById(R.id.install);
        }
    }

    /**
     * Keeps three parallel arrays indexed by position: packageNames, titles and descriptions must
     * stay the same length and order, and getItemCount counts titles only.
     */
    public static final class AppAdapter extends RecyclerView.Adapter<AppViewHolder> implements View.OnClickListener {
        private Context context;
        private String[] packageNames = {"src.com.dop",
                "com.evvidor.epostoffice",
                "com.iexceed.appzillon.ippbMB",
                "com.fss.indiapostpaymentbank_mpos",
        };
        private String[] titles;
        private String[] descriptions;

        AppAdapter(final Context context) {
            this.context = context;
            // Resolved from string resources once, in the same order as packageNames.
            titles = new String[]{context.getString(R.string.india_post_mobile_banking),
                    this.context.getString(R.string.e_post_office),
                    this.context.getString(R.string.ippb_mobile_banking),
                    this.context.getString(R.string.ippb_merchant_app),
            };
            descriptions = new String[]{
                    this.context.getString(R.string.india_post_mobile_banking_description),
                    this.context.getString(R.string.e_post_office_description),
                    this.context.getString(R.string.ippb_mobile_banking_description),
                    this.context.getString(R.string.ippb_merchant_app_description),
            };
        }

        /**
         * getPackageInfo throws when no package with that name is installed, so reaching the
         * return means it is present; any exception is reported as not installed.
         */
        private boolean isInstalled(String packageName) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        @Override
        public void onViewRecycled(@NonNull AppViewHolder holder) {
            super.onViewRecycled(holder);
        }

        /**
         * Both branches set enabled state, text and listener because holders are reused: a holder
         * last bound as installed would otherwise keep its disabled state when rebound to a
         * package that is not.
         */
        @Override
        public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
            final int i = position;

            holder.titleView.setText(titles[i]);
            holder.descriptionView.setText(descriptions[i]);

            if(isInstalled(packageNames[i])){
                holder.installButton.setEnabled(false);
                holder.installButton.setText(R.string.installed);
                holder.installButton.setTextColor(ContextCompat.getColorStateList(context, android.R.color.darker_gray));
                holder.installButton.setOnClickListener(null);
            }
            else {
                holder.installButton.setEnabled(true);
                holder.installButton.setText(R.string.install);
                // The package name travels on the button's tag so the single shared onClick can
                // tell which row was tapped.
                holder.installButton.setTag(packageNames[i]);
                holder.installButton.setOnClickListener(this);
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same layout, so one constant view type is enough.
            return 1;
        }

        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_store, parent, false));
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }

        @Override
        public void onClick(View v) {
            // Appends the tag set in onBindViewHolder as the id query parameter of the store's
            // details URL.
            String url = "https://play.google.com/store/apps/details?id=" + v.getTag().toString();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK starts the viewer in its own task, CLEAR_TOP clears activities above a
            // matching one, and NO_ANIMATION suppresses the transition.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        }
    }
}
