/*
 * Category that requests type 1 from the shared list endpoint, shows its own empty text and
 * reports its total under index 0. parseData turns the response into an entity with Gson and
 * returns its list. Any exception, such as a total that is not a number, is caught and yields
 * null, so the base class adds no rows.
 */
package com.prilavia.daoxila.fragment.invitation;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.adapter.invitation.GuestStatisticsAdapter;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.invitation.GuestStatisticsEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ComeToPartyFragment extends BaseGuestStatisticsSubFragment {

    public static final String TAG = "com.prilavia.daoxila.fragment.invitation.ComeToPartyFragment";

    @Override
    protected RecyclerView.Adapter<?> initAdapter() {
        // The base class's data list is handed to the adapter, and the base class appends rows to
        // that list.
        return new
                GuestStatisticsAdapter(context,data);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getNoDataText() {
        return "暂无“赴宴”反馈哦";
    }

    @Override
    public String getRequestUrl() {
         return "https://app.example/owner/invitationV2/commingList";
    }


    @Override
    public List parseData(String response) {
        try {
           PrilaviaDataEntity<GuestStatisticsEntity> dataEntity = new Gson().fromJson(response,
                    new TypeToken<PrilaviaDataEntity<GuestStatisticsEntity>>() {
                    }.getType());
            super.updateViewCount(0,Integer.parseInt(dataEntity.result.total));
            return dataEntity.result.list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
