package evvidor.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import info.evvidor.R;

public final class PreferenceHostFragment extends Fragment {
  /**
   * Only the exact simple name of CustomerCareFragment selects it. Any other tag, including null,
   * falls back to AppPreferencesFragment.
   */
  private Fragment createContentFragment() {
    if (getArguments() != null
        && CustomerCareFragment.class.getSimpleName().equals(getArguments().getString("tag"))) {
      return new CustomerCareFragment();
    }
    return new AppPreferencesFragment();
  }

  @Override
  public final View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_preference_host, container, false);
    // A recreated host keeps the content fragment that its child manager restores.
    if (savedInstanceState == null) {
      FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.content, createContentFragment());
      fragmentTransaction.commit();
    }
    return view;
  }

  /**
   * Returns this so it can be chained after construction, and it must be called before the view is
   * created to take effect. The tag is kept in the arguments, which a recreated fragment gets back.
   */
  public PreferenceHostFragment setTag(String tag) {
    Bundle arguments = new Bundle();
    arguments.putString("tag", tag);
    setArguments(arguments);
    return this;
  }
}
