/*
 * Holds one financing application's data as plain fields, each with a getter and setter. There is
 * no validation, conversion or derived value: each setter stores its argument as given and each
 * getter returns the stored value. Unset int fields read as 0 and unset String fields as null, so
 * a caller cannot tell an explicit 0 from a value never set. Marital status, house type,
 * employment status and income frequency are kept as int ids whose meanings are defined outside
 * this class.
 */
package com.dalnovex.autosmart.models;

public class Applicant {	
	private int applicationId;	
	/**
	 * The date of birth is kept as a String, so its format is whatever the caller supplies;
	 * nothing here parses or checks it.
	 */
	private String dateOfBirth; 
	private int maritalStatusId;
	private String street;
	private String city;
	private String state;
	private int houseTypeId;
	/**
	 * Monthly payment and gross income are whole ints, so a fractional amount must be rounded or
	 * truncated by the caller before it is set.
	 */
	private int monthlyPayment;
	private int timeAtResidence; 
	private String homePhone; 
	/**
	 * isUsed is an int flag rather than a boolean, and its setter accepts any int, not only 0 and
	 * 1.
	 */
	private int isUsed;
	private int vehicleYear;
	private int employmentStatusId;
	private String employer;
	private String position;
	/**
	 * Gross income has no period of its own; incomeFrequencyTypeId is the only field here that
	 * records a frequency.
	 */
	private int grossIncome;
	private int incomeFrequencyTypeId;
	private String workPhone; 
	private int timeAtEmployer; 
	private String incomeSource;
	/**
	 * lastFourSSN and ssn are stored independently, so setting one neither updates nor checks the
	 * other.
	 */
	private String lastFourSSN;
	/**
	 * isMember is an int flag like isUsed, with no range enforced by its setter.
	 */
	private int isMember;
	private int userId;
	private String ssn;	
	private String accountNumber;
	/**
	 * Loan amount and term are Strings, unlike the int money fields above, so they hold any text
	 * the caller sets, including null.
	 */
	private String loanAmount;
	private String loanTerm;
	
	/**
	 * Returns the stored text as is; a caller that needs a number must parse it and handle null or
	 * non-numeric text itself.
	 */
	public String getLoanAmount() {
		return loanAmount;
	}

	public void setLoanAmount(String loanAmount) {
		this.loanAmount = loanAmount;
	}

	public String getLoanTerm() {
		return loanTerm;
	}

	public void setLoanTerm(String loanTerm) {
		this.loanTerm = loanTerm;
	}

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public int getMaritalStatusId() {
		return maritalStatusId;
	}

	public void setMaritalStatusId(int maritalStatusId) {
		this.maritalStatusId = maritalStatusId;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getHouseTypeId() {
		return houseTypeId;
	}

	public void setHouseTypeId(int houseTypeId) {
		this.houseTypeId = houseTypeId;
	}

	public int getMonthlyPayment() {
		return monthlyPayment;
	}

	public void setMonthlyPayment(int monthlyPayment) {
		this.monthlyPayment = monthlyPayment;
	}

	public int getTimeAtResidence() {
		return timeAtResidence;
	}

	public void setTimeAtResidence(int timeAtResidence) {
		this.timeAtResidence = timeAtResidence;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public int getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(int isUsed) {
		this.isUsed = isUsed;
	}

	public int getVehicleYear() {
		return vehicleYear;
	}

	public void setVehicleYear(int vehicleYear) {
		this.vehicleYear = vehicleYear;
	}

	public int getEmploymentStatusId() {
		return employmentStatusId;
	}

	public void setEmploymentStatusId(int employmentStatusId) {
		this.employmentStatusId = employmentStatusId;
	}

	public String getEmployer() {
		return employer;
	}

	public void setEmployer(String employer) {
		this.employer = employer;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getGrossIncome() {
		return grossIncome;
	}

	public void setGrossIncome(int grossIncome) {
		this.grossIncome = grossIncome;
	}

	public int getIncomeFrequencyTypeId() {
		return incomeFrequencyTypeId;
	}

	public void setIncomeFrequencyTypeId(int incomeFrequencyTypeId) {
		this.incomeFrequencyTypeId = incomeFrequencyTypeId;
	}

	public String getWorkPhone() {
		return workPhone;
	}

	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	public int getTimeAtEmployer() {
		return timeAtEmployer;
	}

	public void setTimeAtEmployer(int timeAtEmployer) {
		this.timeAtEmployer = timeAtEmployer;
	}

	public String getIncomeSource() {
		return incomeSource;
	}

	public void setIncomeSource(String incomeSource) {
		this.incomeSource = incomeSource;
	}

	public String getLastFourSSN() {
		return lastFourSSN;
	}

	public void setLastFourSSN(String lastFourSSN) {
		this.lastFourSSN = lastFourSSN;
	}

	public int getIsMember() {
		return isMember;
	}

	public void setIsMember(int isMember) {
		this.isMember = isMember;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getSsn() {
		return ssn;
	}

	public void setSsn(String ssn) {
		this.ssn = ssn;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}		
}
