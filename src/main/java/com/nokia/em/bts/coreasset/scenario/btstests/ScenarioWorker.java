/*
 * Runs one BTS test reset in the background for a BtsScenario and reports each outcome through
 * that scenario's listener. It opens a scenario id on the connection, sends a reset and waits for
 * replies. Status 52 means keep waiting, 53 ends in success, and 51 leads to enable requests with
 * retries. Error replies and unexpected replies report failure codes. doInBackground returns false
 * for offline mode, error replies and unexpected replies, and true once a status other than 52 has
 * been handled. Afterwards, done deletes the scenario id and clears the scenario's shared run
 * state.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.EnableMessage;
import com.nokia.em.bts.coreasset.message.BtsTestResetMessage;
import com.nokia.em.bts.coreasset.message.StatusMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ScenarioWorker extends BackgroundTask {

  /**
   * Id currently open on the connection; each enable attempt replaces it, and done deletes the
   * last one.
   */
  int scenarioId;

  final BtsScenario scenario;

  private final static String[] MESSAGES = {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };

  // Reverses the XOR masking of the literals in MESSAGES
  private static String decode (final String value) {

    final char[] chars = value.toCharArray();
    for (int index = 0; index < chars.length; index ++) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 58;
          break;
        case 1:
          mask = 2;
          break;
        case 2:
          mask = 48;
          break;
        case 3:
          mask = 70;
          break;
        default:
          mask = 113;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();

  }

  ScenarioWorker (final BtsScenario scenario) {

    super();
    this.scenario = scenario;

  }

  @Override
  protected Object doInBackground () {

    // In offline mode the connection is never used: the task pauses 100 ms and reports failure 85.
    if (CoreAssetHelper.isOfflineMode()) {

      scenario.logger.debug(MESSAGES[8]);
      
      try {
        Thread.sleep(100);
      } catch (Exception e) {
        scenario.logger.debug(MESSAGES[6], e);
      }

      scenario.listener.reportFailure(85);
      return false;

    } else {

      scenarioId = scenario.connection.createScenario();

      BtsTestResetMessage scenarioStartMessage = new BtsTestResetMessage(scenarioId, scenario.mode);

      scenario.connection.sendToBTS(scenarioStartMessage);

      // 8*60*1000 is 480000 ms, an eight-minute receive timeout, also used for every later
      // receive.
      BtsMessage btsMessage = scenario.connection.receiveFromBTS(scenarioId, 8*60*1000);

      if (btsMessage instanceof StatusMessage) {

        int status = ((StatusMessage) btsMessage).getStatus();
        boolean wait = true;
        // Keeps receiving while the status is 52; the first such status is forwarded once
        while (status == 52) {

          if (wait) {

            wait = false;
            scenario.listener.reportStatus(52);

          }

          btsMessage = scenario.connection.receiveFromBTS(scenarioId, 8*60*1000);
          if (btsMessage instanceof StatusMessage) {

            status = ((StatusMessage) btsMessage).getStatus();

          } else if (btsMessage instanceof ErrorMessage) {

            scenario.logger.debug(MESSAGES[0]);
            scenario.listener.reportFailure(68);
            return false;

          } else {

            // A reply that is neither a status nor an error leaves status at 52, so after a 5000
            // ms pause the loop receives again.
            scenario.logger.error(MESSAGES[2]);
            try {
              Thread.sleep(5000);
            } catch (InterruptedException e) {
              scenario.logger.debug(MESSAGES[9], e);
            }

          }

        }

        // Reached only with a status other than 52, taken either from the first reply or from a
        // later one.
        switch (status) {

          case 53:
            scenario.listener.reportStatus(53);
            return true;

          case 51:
            // Repeats the enable request while the retry budget of two attempts lasts
            boolean recovered = false;
            do {

              // With retryCount starting at 0, attempts run at counts 0, 1 and 2. The third
              // unsuccessful fault raises the count to 3 and ends the loop through reportError.
              if (scenario.retryCount <= BtsScenario.MAX_RETRIES) {

                // Each attempt drops the current scenario id and opens a fresh one before sending
                // the enable request.
                scenario.connection.deleteScenario(scenarioId);
                scenarioId = scenario.connection.createScenario();
                EnableMessage enableMessage = new EnableMessage(scenarioId, scenario.enabled);

                scenario.connection.sendToBTS(enableMessage);

                btsMessage = scenario.connection.receiveFromBTS(scenarioId, 8*60*1000);
                if (btsMessage instanceof FaultMessage || btsMessage == null) {

                  // A null reply is handled like a successful fault reply: status 51 is reported
                  // and finish is called.
                  if (btsMessage == null || ((FaultMessage) btsMessage).isSuccessful()) {

                    scenario.listener.reportStatus(51);
                    scenario.listener.finish();
                    recovered = true;

                  } else {

                    scenario.retryCount ++;

                    if (scenario.retryCount <= BtsScenario.MAX_RETRIES) {

                      try {
                        Thread.sleep(BtsScenario.RETRY_DELAY_MS);
                      } catch (InterruptedException e) {
                        scenario.logger.debug(MESSAGES[7], e);
                      }

                    } else {

                      // Reached only after a FaultMessage reply, so the cast holds; its error code
                      // goes to the listener.
                      FaultMessage faultMessage = (FaultMessage) btsMessage;
                      scenario.listener.reportError(faultMessage.getErrorCode());
                      recovered = true;

                    }

                  }

                } else if (btsMessage instanceof ErrorMessage) {

                  scenario.logger.debug(MESSAGES[1]);
                  scenario.listener.reportFailure(68);
                  return false;

                } else {

                  // Any other reply type reports error 30 and stops retrying without a failure
                  // report.
                  scenario.logger.error(MESSAGES[10]);
                  scenario.listener.reportError(30);
                  recovered = true;

                }

              } else {

                // Reached only if the budget is already spent on entry; the loop ends without
                // sending a request.
                recovered = true;

              }

            } while (!recovered);

            return true;

          default:

            // An unknown status is logged with its value and reports failure 37, yet the method
            // still returns true.
            scenario.logger.debug(MESSAGES[5] + status );
            scenario.listener.reportFailure(37);
            return true;

          }

      } else if (btsMessage instanceof ErrorMessage) {

        scenario.logger.debug(MESSAGES[4]);
        scenario.listener.reportFailure(68);
        return false;

      } else {

        // A first reply that is neither a status nor an error, including null, reports failure 28.
        scenario.logger.error(MESSAGES[3]);
        scenario.listener.reportFailure(28);
        return false;

      }

    }

  }

  @Override
  protected void done () {

    // Deletes the id last assigned in doInBackground; resetting retryCount and started lets the
    // owning BtsScenario be started again.
    scenario.connection.deleteScenario(scenarioId);

    scenario.retryCount = 0;
    scenario.started = false;

  }

}
