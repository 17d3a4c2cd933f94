package com.cyvolin.afpendemointernal.activity.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyvolin.afpendemointernal.Util;
import com.cyvolin.afpendemointernal.activity.PageViewControlActivity;
import com.cyvolin.ofblepen.aipen.databinding.FragmentSettingrootBinding;

/**
 * The settings tab. Its pages live in its child back stack, the entry list (fragment_settingroot) at the
 * bottom, so back pops a page opened from it (the activity pops while more than one entry is stacked).
 * Entries: the page tags (the activity's tag manager), the privacy policy, and a backup of the database.
 */
public class SettingFragment extends Fragment {
    final int containerId = View.generateViewId();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(containerId);
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            getChildFragmentManager().beginTransaction().replace(containerId, new SettingRootFragment()).addToBackStack(null).commit();
        }
    }

    void openPage(Fragment page) {
        getChildFragmentManager().beginTransaction().replace(containerId, page).addToBackStack(null).commit();
    }

    /**
     * The entry list.
     */
    public static class SettingRootFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FragmentSettingrootBinding binding = FragmentSettingrootBinding.inflate(inflater, container, false);
            binding.settingLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PageViewControlActivity) requireActivity()).addLabelManageFragment();
                }
            });
            binding.settingPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SettingFragment) requireParentFragment()).openPage(new PrivacyViewFragment());
                }
            });
            binding.settingBackup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.backupDatabase(requireContext().getApplicationContext());
                }
            });
            return binding.getRoot();
        }
    }
}
