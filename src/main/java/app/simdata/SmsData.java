package app.simdata;

/**
 * The "sms_data" JSON a companion app hands to SmsSenderService; same fields as DataReceiver's
 * extras.
 */
public class SmsData {
    public long id;
    public String phone;
    public String msg;
    public int id_sim = 1;
    public int is_deliv;
}
