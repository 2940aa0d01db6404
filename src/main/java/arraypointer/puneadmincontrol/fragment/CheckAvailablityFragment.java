/*
 * Lets a provider choose one or two booking dates and sessions, posts them to the availability
 * endpoint and shows the server's message. onCreate reads auth_token and id from default shared
 * preferences. onCreateView builds three spinners (first session, day count, second session), two
 * date fields preset to today with pickers, and a button that builds the JSON request. The
 * project's AsyncTask sends it and calls back getResponse, which writes the returned "message"
 * into show_result. The second date row shows only while the day count is on its second entry.
 */
package arraypointer.puneadmincontrol.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import arraypointer.puneadmincontrol.R;
import arraypointer.puneadmincontrol.data_models.Response;
import arraypointer.puneadmincontrol.util.AsyncTask;
import arraypointer.puneadmincontrol.util.MethodSelection;
import arraypointer.puneadmincontrol.util.MethodType;
import arraypointer.puneadmincontrol.util.ResponseInterface;
import arraypointer.puneadmincontrol.util.UrlEndPoints;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CheckAvailablityFragment extends Fragment implements AdapterView.OnItemSelectedListener, ResponseInterface {

    /**
     * Set from getActivity in onCreateView, and used for the spinner adapters, the picker dialogs
     * and the request task.
     */
    Context context;
    CheckAvailablityFragment my_object = this;
    String auth_token;
    String id;
    Spinner spinner;
    Spinner spinner2;
    Spinner spinner1;
    LinearLayout date_selection1;
    DatePickerDialog datePickerDialog;
    TextView show_result;
    LinearLayout date_selection;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        auth_token = sharedPref.getString("auth_token", "");
        // Sent as provider_id in every request; empty when the preference is missing.
        id = sharedPref.getString("id", "");
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root_view = inflater.inflate(arraypointer.puneadmincontrol.R.layout.fragment_check_availablity, container, false);

        show_result=(TextView) root_view.findViewById(R.id.result_show);

        context = getActivity();
        spinner = (Spinner) root_view.findViewById(R.id.spinner);

        spinner2 = (Spinner) root_view.findViewById(R.id.spinner2);
        spinner1 = (Spinner) root_view.findViewById(R.id.spinner1);
        spinner.setOnItemSelectedListener(this);
        // Both session spinners share this list, and a session is sent as its index, so MORNING is
        // 0 and EVENING is 1.
        List<String> sessions = new ArrayList<String>();
        sessions.add("MORNING");
        sessions.add("EVENING");

        // The day count sent is the index plus one: "One Day" gives 1 and "Two Day" gives 2.
        List<String> Days = new ArrayList<String>();
        Days.add("One Day");
        Days.add("Two Day");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, sessions);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        spinner2.setOnItemSelectedListener(this);

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, Days);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter1);

        spinner1.setOnItemSelectedListener(this);

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, sessions);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(dataAdapter2);


         date_selection=(LinearLayout) root_view.findViewById(R.id.date_selection);
        date_selection1=(LinearLayout) root_view.findViewById(R.id.date_selection1);


        Log.e("check",""+spinner2.getSelectedItemPosition());

        // Hidden at first because spinner2 starts on index 0, "One Day".
        date_selection1.setVisibility(View.GONE);

        // This replaces the listener set on spinner2 earlier, so only this one runs for the day
        // spinner.
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
         {

             @Override
             public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {




                 // Index 0 ("One Day") hides the second date row; any other index shows it.
                 if((spinner2.getSelectedItemPosition()+1)==1)
                 {

                      date_selection1.setVisibility(View.GONE);

                 }

                 else
                 {
                     date_selection1.setVisibility(View.VISIBLE);



                 }


             }

             @Override
             public void onNothingSelected(AdapterView<?> parent) {

             }
         });

        final ImageView date = (ImageView) root_view.findViewById(R.id.date_selection_symbol);
        final TextView date_text = (TextView) root_view.findViewById(R.id.date_text);
        // Until a date is picked, the text holds today's date. Both are written as yyyy-MM-dd,
        // and the server receives whichever text is shown.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date my_date = new Date();
        String date_string=dateFormat.format(my_date);
        date_text.setText(date_string);
        date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The picker always opens on today, not on the date already shown in the text.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                String temp_day = "";
                                String temp_month = "";

                                // Day and month are padded to two digits to match the preset
                                // yyyy-MM-dd text; monthOfYear 2 with dayOfMonth 5 gives "-03-05".
                                if (dayOfMonth < 10) {
                                    temp_day = "0" + dayOfMonth;
                                } else {
                                    temp_day = "" + dayOfMonth;
                                }
                                // monthOfYear is zero-based
                                if (monthOfYear + 1 < 10) {
                                    temp_month = "0" + (monthOfYear + 1);

                                } else {
                                    temp_month = "" + (monthOfYear + 1);
                                }

                                date_text.setText(year + "-" + temp_month + "-" + temp_day);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
                // The minimum is one second before now, so today stays selectable and earlier days
                // are not.
                datePickerDialog.getDatePicker().
                        setMinDate(System.currentTimeMillis() - 1000);


            }

        });


        final ImageView date1 = (ImageView) root_view.findViewById(R.id.date_selection_symbol1);
        final TextView date_text1 = (TextView) root_view.findViewById(R.id.date_text1);

        // The second date is also preset to today, so a two-day request sent without picking
        // carries the same date twice.
        DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        Date my_date1 = new Date();
        String date_string1=dateFormat1.format(my_date1);
        date_text1.setText(date_string1);
        date1.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                String temp_day = "";
                                String temp_month = "";

                                if (dayOfMonth < 10) {
                                    temp_day = "0" + dayOfMonth;
                                } else {
                                    temp_day = "" + dayOfMonth;
                                }
                                // monthOfYear is zero-based
                                if (monthOfYear + 1 < 10) {
                                    temp_month = "0" + (monthOfYear + 1);

                                } else {
                                    temp_month = "" + (monthOfYear + 1);
                                }

                                date_text1.setText(year + "-" + temp_month + "-" + temp_day);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
                // Same lower bound as the first picker: nothing before today.
                datePickerDialog.getDatePicker().
                        setMinDate(System.currentTimeMillis() - 1000);

            }

        });

        Button view_avail_button = (Button) root_view.findViewById(R.id.view_avail);
        view_avail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    JSONObject request_object = new JSONObject();

                    // A one-day request sends only booking_date1, session1, days=1 and
                    // provider_id; the other branch adds booking_date2 and session2 from the
                    // second row.
                    if((spinner2.getSelectedItemPosition()+1)==1) {
                        request_object.put("booking_date1", date_text.getText());
                        request_object.put("session1", spinner.getSelectedItemPosition());
                        request_object.put("days", spinner2.getSelectedItemPosition() + 1);
                        request_object.put("provider_id", id);
                    }
                    else
                    {
                        request_object.put("booking_date1", date_text.getText());
                        request_object.put("booking_date2", date_text1.getText());
                        request_object.put("session1", spinner.getSelectedItemPosition());
                        request_object.put("session2", spinner1.getSelectedItemPosition());
                        request_object.put("days", spinner2.getSelectedItemPosition() + 1);
                        request_object.put("provider_id", id);

                    }








                    // The request body is the JSON text, sent with auth_token; this fragment
                    // receives the reply through getResponse, tagged CHECK_AVAILABILITY.
                    AsyncTask my_task = new AsyncTask(context, MethodType.POST,
                            UrlEndPoints.CHECK_AVAILABILITY,
                            request_object.toString(), auth_token, my_object, MethodSelection.CHECK_AVAILABILITY);
                    my_task.setIs_loader(true);
                    my_task.execute();


                }
                catch (Exception e)
                {
                    // If building the request fails, the trace is printed and nothing is sent.
                    e.printStackTrace();
                }
            }
        });

        return root_view;
    }

    /**
     * Left empty because the button reads each spinner's selection when it is clicked.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Both branches parse the data as JSON and show its "message". Data that is not JSON, or that
     * has no such key, throws; the exception is logged and the earlier result text stays.
     */
    @Override
    public void getResponse(Response response, MethodSelection interface_method) {
        try {

            if (response != null) {
                if (response.getIs_success()) {
                    JSONObject my_response = new JSONObject(response.getData());
                    show_result.setText(my_response.getString("message"));
                } else {
                    // On failure the server's "message" replaces the earlier result.
                    JSONObject my_response = new JSONObject(response.getData());
                    show_result.setText(my_response.getString("message"));
                }
            } else {
                // A null response is only logged, so show_result keeps its previous text.
                Log.e("null response", "response");
            }
        }
        catch(Exception e)
        { Log.e("exception",e.getMessage());

        }
    }
}
