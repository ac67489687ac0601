/*
 * Holds one client's code, name, id and two financing-apply texts. It also derives a branded-site
 * flag from the code and returns a fixed browser title.
 */
package com.dalnovex.autosmart.models;

public class ClientConfiguration {
	private String clientCode;
	private String clientName;
	private int clientId;
	private String financingApplyTitle;
	private String financialApplyCheckBoxText;
	
	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}
	public String getClientCode() {
		return clientCode;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public String getClientName() {
		return clientName;
	}
	public void setClientId(int clientId){
		this.clientId = clientId;
	}
	public int getClientId(){
		return clientId;
	}
	
	/**
	 * Reports a branded site for any code other than "0000": "0000" gives false and "1234" gives
	 * true. setClientCode must be called first, because equals is invoked on the field and a null
	 * code throws NullPointerException.
	 */
	public boolean getIsBrandedSite(){
		return !clientCode.equals("0000");
	}	
	
	/**
	 * Returns a constant and does not depend on any field.
	 */
	public String getTitleBrowser(){
		return "Mobile Browser";
	}
	
	public String getFinancingApplyTitle() {
		return financingApplyTitle;
	}
	public void setFinancingApplyTitle(String financingApplyTitle) {
		this.financingApplyTitle = financingApplyTitle;
	}
	public String getFinancialApplyCheckBoxText() {
		return financialApplyCheckBoxText;
	}
	public void setFinancialApplyCheckBoxText(String financialApplyCheckBoxText) {
		this.financialApplyCheckBoxText = financialApplyCheckBoxText;
	}	
}
