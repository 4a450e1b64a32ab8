/*
 * Holds one product or service as public string fields, with no checks or conversion.
 */
package com.beldedex.model;

public class ClientInfo {

	public String id;
	public String clientId;
	public String orderId;
	public String pid;
	public String regDate;
	public String name;
	public String groupName;
	public String domain;
	public String dedicatedIp;
	public String serverId;
	public String serverName;
	public String serverIp;
	public String serverHostname;
	public String firstPaymentAmount;
	public String recurringAmount;
	public String paymentMethod;
	public String paymentMethodName;
	public String billingCycle;
	public String nextDueDate;
	public String status;
	public String username;
	public String password;
	public String subscriptionId;
	public String promoId;
	public String overrideAutoSuspend;
	public String overrideSuspendUntil;
	public String ns1;
	public String ns2;
	public String assignedIps;
	public String notes;
	public String diskUsage;
	public String diskLimit;
	public String bwUsage;
	public String bwLimit;
	public String lastUpdate;

	@Override
	public String toString() {
		// Lists and text that print a ClientInfo show its name, which is how the product picker
		// shows its entries. The result is null when name was never set.
		return name;
	}

}
