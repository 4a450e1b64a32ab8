package com.beldedex.service;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Response.Listener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class StatsResponseListener implements Listener<JSONObject> {
	
	final MyService service;
	StatsResponseListener(MyService service) {
		super();
		this.service = service;
	}
	
	
	@Override
	public void onResponse(JSONObject response) {
		
		handleResponse(response);
		
	}
	
public void handleResponse(JSONObject response)
	{
		
		String result;
		try {
				result = response.getString("result");
		if (result.contains("success")) {
			//add the data to a hash
			service.stats = new HashMap();
			service.stats.put("result", result);
			service.stats.put("income_today", response.getString("income_today"));
			service.stats.put("income_thismonth", response.getString("income_thismonth"));
			service.stats.put("income_thisyear", response.getString("income_thisyear"));
			service.stats.put("tickets_open", response.getString("tickets_open"));
			// Read as an int and turned back into a string, so a non-numeric value here fails with
			// JSONException.
			service.stats.put("tickets_awaitingreply", String.valueOf(response.getInt("tickets_awaitingreply")));
			service.stats.put("cancellations_pending", response.getString("cancellations_pending"));
			service.stats.put("todoitems_due", response.getString("todoitems_due"));
			service.stats.put("networkissues_open", response.getString("networkissues_open"));
			service.stats.put("orders_pending", response.getString("orders_pending"));
			// The appended text makes this value non-numeric; it is stored but not parsed here.
			service.stats.put("billableitems_uninvoiced", response.getString("billableitems_uninvoiced")+" Overdue");

				} else {
					// a reply other than success has no counts to notify
					return;
				}
	
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		 service.replaceNullValues(service.stats);
		   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
	        boolean isNotificationOn = prefs.getBoolean("isNotificationOn", true);

		
		if(isNotificationOn)
               {   
	        	   boolean isTicketNotificationOn = prefs.getBoolean("notificationticket", true);
	        	  
	                // Each kind has its own preference, default on; e.g. tickets_awaitingreply "3"
	                // with it on calls showNotification(0, 3).
	                if((Integer.parseInt(((String)service.stats.get("tickets_awaitingreply")))>0) && isTicketNotificationOn)
	                    service.showNotification(service.ticketType, Integer.parseInt(((String)service.stats.get("tickets_awaitingreply"))));
	        	  
	        	   boolean isTodoNotificationOn = prefs.getBoolean("notificationtodo", true);
	        	   
	                if((Integer.parseInt(((String)service.stats.get("todoitems_due")))>0) && isTodoNotificationOn)
	                	service.showNotification(service.todoType,Integer.parseInt(((String)service.stats.get("todoitems_due"))));

	        	   boolean isOrderNotificationOn = prefs.getBoolean("notificationorders", true);
	               if((Integer.parseInt(((String)service.stats.get("orders_pending")))>0) && isOrderNotificationOn)
	                	service.showNotification(service.orderType,Integer.parseInt(((String)service.stats.get("orders_pending"))));
	              
               }
	}
	
}
