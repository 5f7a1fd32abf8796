/*
 * Builds the client list that its owner embeds through getClientview, fetches the current user's
 * clients and opens the detail screen for a tapped row. The constructor inflates the layout, wires
 * the listeners in init, then starts the first POST, and pull-to-refresh reuses the same request.
 * Each response replaces arrayList, in reverse order, under a new adapter, and the click handler
 * indexes that same list.
 */
package com.melvenix.coverhome.contentview.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.contentview.client.adapter.CustomerAdapter;
import com.melvenix.coverhome.domain.Client;
import com.melvenix.coverhome.domain.InfoList;
import com.melvenix.coverhome.utils.PrefUtils;
import com.melvenix.coverhome.view.RefreshListView;

import java.util.ArrayList;
import java.util.Collections;

public class ClientView {

    private RefreshListView lv;
    private TextView customerbtn;
    private CustomerAdapter adapter;
    /**
     * Null until the first successful response, then replaced as a whole on every refresh.
     */
    private ArrayList<Client> arrayList;
    private View clientview;

    Context context;
    String url = "http://app.example:8080/newHouse/servlet/ByUserIdServlet";


    public View getClientview() {
        return clientview;
    }

    public ClientView(Context context) {
        this.context = context;
        this.clientview = View.inflate(context, R.layout.client, null);
        init();
        getDataFromServer();

    }

    private void init() {

        customerbtn = (TextView) clientview.findViewById(R.id.customer);
        lv = (RefreshListView) clientview.findViewById(R.id.c_list);
        customerbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddCustomer.class);
                intent.putExtra("asa", 1);
                context.startActivity(intent);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Skips the positions -1 and size + 1, and any tap while a refresh runs, because
                // the list is about to be replaced then.
                if (position != -1 && position != arrayList.size() + 1 && lv.getmCurrentState() != RefreshListView.STATE_REFRESHING) {
                    Intent i = new Intent(context, ClientLV.class);
                    Bundle b = new Bundle();
                    b.putSerializable("client", arrayList.get(position));
                    i.putExtras(b);
                    context.startActivity(i);
                }
            }
        });
        lv.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getDataFromServer();
            }

            @Override
            public void onLoadMore() {

                // There is no paging: load-more always reports the last page and ends the loading
                // state with false.
                Toast.makeText(context, "已经是最后一页了", Toast.LENGTH_SHORT).show();
                lv.onRefreshComplete(false);
            }
        });

    }


    protected void getDataFromServer() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();


        // The user id comes from preferences, with 0 when none is stored.
        params.addBodyParameter("user_id", PrefUtils.getInt(context, "user_id", 0) + "");

        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseData(responseInfo.result, false);
                // Ends the refresh indicator only after the new adapter is set; failure ends it
                // with false instead.
                lv.onRefreshComplete(true);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                error.printStackTrace();
                lv.onRefreshComplete(false);
            }
        });

    }

    protected void parseData(String result, boolean isMore) {
        Gson gson = new Gson();
        InfoList list = gson.fromJson(result, InfoList.class);
        arrayList = list.clientList;

        // Reverses the server order in place, so [a, b, c] is shown as c, b, a.
        Collections.reverse(arrayList);
        adapter = new CustomerAdapter(context, arrayList);

        lv.setAdapter(adapter);

    }


}
