package evvidor.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import info.evvidor.R;

public final class AboutHostFragment extends Fragment {
  @Override
  public final View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_preference_about_host, container, false);
    // A fresh AboutPreferenceFragment goes into R.id.content of this layout, unless the host is
    // recreated and its child manager restores the one it had.
    if (savedInstanceState == null) {
      FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.content, new AboutPreferenceFragment());
      fragmentTransaction.commit();
    }
    return view;
  }
}
