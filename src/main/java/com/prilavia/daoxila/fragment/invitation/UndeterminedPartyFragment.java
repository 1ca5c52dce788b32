/*
 * Supplies the shared guest-statistics list screen with the pieces for the "undetermined" replies:
 * the request URL, type code 2, the empty-list text, an adapter, and a parser. The parser also
 * reports the server's total to the base class.
 */
package com.prilavia.daoxila.fragment.invitation;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.adapter.invitation.GuestStatisticsAdapter;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.invitation.GuestStatisticsEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class UndeterminedPartyFragment extends BaseGuestStatisticsSubFragment {

    public static final String TAG = UndeterminedPartyFragment.class.getName();

    @Override
    protected RecyclerView.Adapter<?> initAdapter() {
        return new GuestStatisticsAdapter(context, data);
    }

    @Override
    public List parseData(String json) {
        try {
            Gson gson = new Gson();
            PrilaviaDataEntity<GuestStatisticsEntity> entity = gson.fromJson(json, new TypeToken<PrilaviaDataEntity<GuestStatisticsEntity>>() {
            }.getType());
            super.updateViewCount(1, Integer.parseInt(entity.result.total));
            return entity.result.list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getNoDataText() {
        return "暂无“待定”反馈哦";
    }

    @Override
    public String getRequestUrl() {
        return "https://api.wedding-app.example/owner/invitationV2/commingList";
    }

    @Override
    public int getType() {
        return 2;
    }

}
