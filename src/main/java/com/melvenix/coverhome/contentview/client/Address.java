/*
 * Lets the user pick a city, then a town within it, then a location within that town, across three
 * lists, and returns the three names to the calling activity. On creation a POST fetches the whole
 * tree as JSON, and parseData fills the first list. Each click on one list rebuilds the next list
 * from the shared cList and region2_list fields. The third click joins the chosen names into the
 * "result" extra and finishes with RESULT_OK.
 */
package com.melvenix.coverhome.contentview.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.domain.ChooseArea;
import com.melvenix.coverhome.domain.ChooseCity;
import com.melvenix.coverhome.domain.InfoList;

import java.util.ArrayList;

public class Address extends Activity {


    /**
     * Display names for the three columns; each index matches the position of the same entry in
     * cList, region2_list and the chosen town's location list.
     */
    String[] region1;
    String[] region2;
    String[] region3;


    private RelativeLayout region_return;
    ArrayAdapter<String> adapter2;
    ArrayAdapter<String> adapter3;
    public ArrayList<ChooseCity> cList = new ArrayList<>();
    ArrayList<ChooseArea> region2_list;
    private ListView lv1;
    private ListView lv2;
    private ListView lv3;

    /**
     * Holds the clicked positions of the first two lists (city, then town), read when a location
     * is picked to build the result string.
     */
    int[] choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_address);
        // The request is asynchronous and parseData sets an adapter on lv1, so the view lookups
        // below need to be done by the time the response is handled.
        getDataFromServer();
        choose = new int[2];
        region_return = (RelativeLayout) findViewById(R.id.region_return);
        lv1 = (ListView) findViewById(R.id.city_list1);
        lv2 = (ListView) findViewById(R.id.region_list1);
        lv3 = (ListView) findViewById(R.id.region_list2);

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose[0] = position;
                // Kept in a field because the second list's handler reads the chosen town's
                // locations from it by position.
                region2_list = cList.get(position).getAList();
                System.out.println(region2_list.size());
                region2 = new String[region2_list.size()];
                for (int i = 0; i < region2_list.size(); i++) {
                    region2[i] = region2_list.get(i).getT_town();
                }

                adapter2 = new ArrayAdapter<>(Address.this, R.layout.item, R.id.item_tv, region2);
                lv2.setAdapter(adapter2);
                // A new city makes any locations shown for the previous town stale, so once the
                // third list has been filled it is reset to an empty adapter; before its first
                // fill it is left alone.
                if (region3 != null) {
                    region3 = new String[0];
                    adapter3 = new ArrayAdapter<>(Address.this, R.layout.item, R.id.item_tv, region3);
                    lv3.setAdapter(adapter3);
                }

            }
        });

        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose[1] = position;
                // Builds the third column from the town at this position in the current city's
                // list.
                region3 = new String[region2_list.get(position).getLList().size()];
                for (int i = 0; i < region2_list.get(position).getLList().size(); i++) {
                    region3[i] = region2_list.get(position).getLList().get(i).getLocation();
                }


                adapter3 = new ArrayAdapter<>(Address.this, R.layout.item, R.id.item_tv, region3);
                lv3.setAdapter(adapter3);
            }
        });

        lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // Example: city 0 "A", town 1 "B" and location 2 "C" give "A  B  C", the names
                // joined by two spaces.
                intent.putExtra("result", region1[choose[0]] + "  " + region2[choose[1]] + "  " + region3[position]);
                // The caller receives the names in the "result" extra; the return button below
                // finishes without setting a result.
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });

        region_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void getDataFromServer() {
        HttpUtils utils = new HttpUtils();
        // No body parameters are sent, and the response carries the full city, town and location
        // tree.
        utils.send(HttpRequest.HttpMethod.POST, "http://app.example:8080/newHouse/servlet/FindClientWill", null, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                // On failure the lists stay empty and only a short toast is shown; nothing
                // retries.
                Toast.makeText(Address.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                parseData(response.result);
            }
        });


    }

    protected void parseData(String result) {
        Gson gson = new Gson();
        // The JSON is mapped onto InfoList, and its cList replaces the field that the first list's
        // click handler indexes.
        InfoList infoList = gson.fromJson(result, InfoList.class);
        cList = infoList.cList;
        region1 = new String[cList.size()];
        for (int i = 0; i < cList.size(); i++) {
            region1[i] = cList.get(i).getC_city();
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(Address.this,
                R.layout.item, R.id.item_tv, region1);
        lv1.setAdapter(arrayAdapter);

    }
}
