/*
 * A three-column grid of invitation page formats, built from a Parcelable list passed in the
 * arguments. newInstance stores the list, onCreateView binds the RecyclerView field through
 * ButterKnife, and onViewCreated reads the list back, builds the adapter and forwards taps. A tap
 * reaches the host only when it is a PickInvitationFormatActivity, which receives the entity at
 * the tapped position. Showing the fragment again after it was hidden redraws the grid.
 */
package com.prilavia.daoxila.fragment.invitation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.invitation.PickInvitationFormatActivity;
import com.prilavia.daoxila.adapter.invitation.InvitationFormatsListAdapter;
import com.prilavia.daoxila.entity.invitation.InvitationSinglePageEntity;

import java.util.ArrayList;

public class InvitationFormatListFragment extends Fragment {


    private Context context;
    @BindView(R.id.invitation_format_list) RecyclerView invitation_format_list;
    private static final String DATA_KEY = "data_key";
    private ArrayList<InvitationSinglePageEntity> data;


    /**
     * The list travels in the arguments Bundle, so a fragment the system recreates gets the same
     * data back.
     */
    public static InvitationFormatListFragment newInstance(ArrayList<InvitationSinglePageEntity> data) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(DATA_KEY,data);
        InvitationFormatListFragment fragment = new InvitationFormatListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invitation_format_list, container, false);
        // Binding has to happen here, before onViewCreated uses invitation_format_list.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridLayoutManager grid = new GridLayoutManager(getContext(), 3);
        invitation_format_list.setLayoutManager(grid);

        // The arguments must come from newInstance; without them getArguments returns null.
        data=getArguments().getParcelableArrayList(DATA_KEY);
        InvitationFormatsListAdapter adapter=new InvitationFormatsListAdapter(getActivity(),data);
        invitation_format_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new InvitationFormatsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FragmentActivity activity=getActivity();
                // Any other host ignores the tap.
                if(activity!=null && activity instanceof PickInvitationFormatActivity){
                    ((PickInvitationFormatActivity)activity).onPageFormateChose(data.get(position));
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws only on becoming visible, which assumes the view and adapter were already
        // created in onViewCreated.
        if(!hidden){
            invitation_format_list.getAdapter().notifyDataSetChanged();
        }
    }
}
