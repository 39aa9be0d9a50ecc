/*
 * Holds one vehicle across the web-service calls and the screens that show it; every field is
 * Serializable, so Serializador can copy the whole object, lists included, into intents and
 * fragment arguments.
 */
package br.com.belvenix.velotrack.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import br.com.belvenix.velotrack.app.bean.medidores.Battery;
import br.com.belvenix.velotrack.app.bean.medidores.DigitalAnalog;
import br.com.belvenix.velotrack.app.bean.medidores.Smc;
import br.com.belvenix.velotrack.app.bean.medidores.Smpt;
import br.com.belvenix.velotrack.app.bean.medidores.Temperature;

/**
 * A tracked vehicle. The list call fills its identity and position, the info call its last
 * report, and each measurement call one list together with its has* flag.
 */
public class Veiculo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Identity and position have no setters; they are fixed by the constructor from the list call.
	 */
	private String vehicleCode;
	private long idDevice;
	private long idTransaction;
	private double latitude;
	private double longitude;

	/**
	 * Last report as strings exactly as the info call returns them; each stays null until info
	 * succeeds.
	 */
	private String commandDate;
	private String driver;
	private String connected;
	private String speed;
	private String recordType;
	private String hour;
	private String odometer;
	private String address;

	/**
	 * The lists start empty rather than null, so a getter is never null unless a setter was given
	 * null. An empty list alone cannot tell "not loaded" from "no sensors"; the has* flags do
	 * that.
	 */
	private List<Smpt> smpt = new ArrayList<Smpt>();
	private List<Smc> smc = new ArrayList<Smc>();
	/**
	 * digital and analog share the DigitalAnalog type because the service answers both with the
	 * same description and value pairs.
	 */
	private List<DigitalAnalog> digital = new ArrayList<DigitalAnalog>();
	private List<DigitalAnalog> analog = new ArrayList<DigitalAnalog>();
	private List<Battery> battery = new ArrayList<Battery>();
	private List<Temperature> temperature = new ArrayList<Temperature>();

	/**
	 * True once the matching list was loaded from the web service.
	 */
	public boolean hasSmc;
	/**
	 * The flags are public fields written directly by WebServiceVelotrack after the list is set;
	 * they travel with the object through serialization.
	 */
	public boolean hasSmpt;
	public boolean hasDigital;
	public boolean hasAnalog;
	public boolean hasBatteryInfo;
	public boolean hasTemperatureInfo;

	public Veiculo(String vehicleCode, long idDevice, long idTransaction, double latitude, double longitude) {
		this.vehicleCode = vehicleCode;
		this.idDevice = idDevice;
		this.idTransaction = idTransaction;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getVehicleCode() {
		return vehicleCode;
	}

	public long getIdDevice() {
		return idDevice;
	}

	public long getIdTransaction() {
		return idTransaction;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCommandDate() {
		return commandDate;
	}

	public void setCommandDate(String commandDate) {
		this.commandDate = commandDate;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getConnected() {
		return connected;
	}

	public void setConnected(String connected) {
		this.connected = connected;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getOdometer() {
		return odometer;
	}

	public void setOdometer(String odometer) {
		this.odometer = odometer;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show in this vehicle and in
	 * any SessionCache entry holding it.
	 */
	public List<Smpt> getSmpt() {
		return smpt;
	}

	public void setSmpt(List<Smpt> smpt) {
		this.smpt = smpt;
	}

	public List<Smc> getSmc() {
		return smc;
	}

	public void setSmc(List<Smc> smc) {
		this.smc = smc;
	}

	public List<DigitalAnalog> getDigital() {
		return digital;
	}

	public void setDigital(List<DigitalAnalog> digital) {
		this.digital = digital;
	}

	public List<DigitalAnalog> getAnalog() {
		return analog;
	}

	public void setAnalog(List<DigitalAnalog> analog) {
		this.analog = analog;
	}

	public List<Battery> getBattery() {
		return battery;
	}

	public void setBattery(List<Battery> battery) {
		this.battery = battery;
	}

	public List<Temperature> getTemperature() {
		return temperature;
	}

	public void setTemperature(List<Temperature> temperature) {
		this.temperature = temperature;
	}
}
