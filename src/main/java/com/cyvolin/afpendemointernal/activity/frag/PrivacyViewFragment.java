/*
 * Shows an HTML page bundled in the app's assets inside the layout's wbv1 view. onCreate and
 * onViewCreated do nothing beyond their superclass calls.
 */
package com.cyvolin.afpendemointernal.activity.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyvolin.ofblepen.aipen.databinding.FragmentPrivacyviewBinding;

public class PrivacyViewFragment extends Fragment {
    FragmentPrivacyviewBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentPrivacyviewBinding.inflate(inflater,container,false);
        // Loading starts as soon as the binding is inflated, before the view is attached to the
        // screen.
        binding.wbv1.loadUrl("file:///android_asset/index.html");
        return binding.getRoot();
    }
    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);

    }
}
