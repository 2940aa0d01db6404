/*
 * Callbacks that BloodBankAsynTask invokes: details for interface_call 1, update for 2.
 */
package arraypointer.puneadmincontrol.interfaces;

import arraypointer.puneadmincontrol.data_models.Response;

public interface BloodBankInterface {

    void getResponseForBloodBankDetails(Response response);
    void getResponseForUpdateBloodBank(Response response);

}
