/*
 * Mutable holder for one set of cost values, four bike values, four taxi values and an id, all
 * kept as Strings. Plain getters and setters are its only behaviour, and the bike getters supply
 * the text shown by CostSettingAdapter.
 */
package app.sellenia.m_dataobject;

public class CostSettingData {
    String id;
    String flat_bike;
    String reg_bike;
    String max_bike;
    String parking_bike;
    String flat_taxi;
    String reg_taxi;
    String max_taxi;
    String parking_taxi;

    /**
     * Each field is assigned to itself, so a new object has every field null until the setters
     * fill it.
     */
    public CostSettingData(){
        this.id = id;
        this.flat_bike = flat_bike;
        this.reg_bike = reg_bike;
        this.max_bike = max_bike;
        this.parking_bike = parking_bike;
        this.flat_taxi = flat_taxi;
        this.reg_taxi = reg_taxi;
        this.max_taxi = max_taxi;
        this.parking_taxi = parking_taxi;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFlat_bike() {
        return flat_bike;
    }

    public void setFlat_bike(String flat_bike) {
        this.flat_bike = flat_bike;
    }

    public String getReg_bike() {
        return reg_bike;
    }

    public void setReg_bike(String reg_bike) {
        this.reg_bike = reg_bike;
    }

    public String getMax_bike() {
        return max_bike;
    }

    public void setMax_bike(String max_bike) {
        this.max_bike = max_bike;
    }

    public String getParking_bike() {
        return parking_bike;
    }

    public void setParking_bike(String parking_bike) {
        this.parking_bike = parking_bike;
    }

    /**
     * The taxi values are stored here, but CostSettingAdapter reads only the bike getters.
     */
    public String getFlat_taxi() {
        return flat_taxi;
    }

    public void setFlat_taxi(String flat_taxi) {
        this.flat_taxi = flat_taxi;
    }

    public String getReg_taxi() {
        return reg_taxi;
    }

    public void setReg_taxi(String reg_taxi) {
        this.reg_taxi = reg_taxi;
    }

    public String getMax_taxi() {
        return max_taxi;
    }

    public void setMax_taxi(String max_taxi) {
        this.max_taxi = max_taxi;
    }

    public String getParking_taxi() {
        return parking_taxi;
    }

    public void setParking_taxi(String parking_taxi) {
        this.parking_taxi = parking_taxi;
    }
}
