/*
 * Shows the connection port choices as four fixed protocol-and-port rows, with the stored choice
 * marked. When the view is destroyed, it saves whichever row the adapter reports as selected. On
 * that same teardown it finds NavigationFragment in R.id.container2, clears its
 * ishelpFragmentCreated flag and passes the cleared value to HomeActivity, so the menu can add the
 * settings panel again. The Context used for storage and for the adapter is set in onAttach, which
 * runs before the view is created.
 */
package com.zalrarix.vpn.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrarix.vpn.R;
import com.zalrarix.vpn.data.PortListAdapter;
import com.zalrarix.vpn.model.PortItem;
import com.zalrarix.vpn.ui.HomeActivity;
import com.zalrarix.vpn.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends Fragment {

    private Context context;
    private View view;
    private ListView portListView;
    private PortListAdapter portListAdapter;
    private ImageView backButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.setting_fragment_tablet, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeComponent();
    }

    private void initializeComponent(){
        portListView = (ListView)view.findViewById(R.id.listview);

        List<PortItem> portItemList = new ArrayList<PortItem>();
        // Entries have ids 0 to 3, matching their list index. The loop marks the entry whose index
        // equals the stored port: a stored 2 selects TCP 443, and a value outside 0 to 3 leaves
        // every entry unselected.
        int savedPort = CacheUtils.getSelectedPort(context);

        portItemList.add(new PortItem(0, "UDP 1194", false));
        portItemList.add(new PortItem(1, "UDP 4096", false));
        portItemList.add(new PortItem(2, "TCP 443", false));
        portItemList.add(new PortItem(3, "TCP 1194", false));

        for (int i = 0; i < portItemList.size(); i ++){
            if (savedPort == i){
                portItemList.get(i).setSelected(true);
            }
        }

        portListAdapter = new PortListAdapter(context, portItemList);
        portListView.setAdapter(portListAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.context = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Saving here covers each way the panel closes, including Back popping it off the back
        // stack.
        CacheUtils.setSelectedPort(context, portListAdapter.getSelectedPort());

        NavigationFragment navigationFragment = (NavigationFragment) getActivity()
                .getSupportFragmentManager()
                .findFragmentById(R.id.container2);

        navigationFragment.ishelpFragmentCreated = false;
        ((HomeActivity) getActivity()).setIshelpFragmentCreated(navigationFragment.ishelpFragmentCreated);

        Animation animSlideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_out_bottom);
        getView().setAnimation(animSlideOut);
    }
}
