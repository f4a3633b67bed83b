/*
 * Background job that asks the BTS to refresh one unit and reports the outcome to that unit's
 * listeners. In offline mode nothing is sent: listeners get status 85 and the task returns true.
 * Online, it opens a scenario on the manager's connection, sends a UnitRequest, waits for the
 * reply on that scenario and then deletes it. It maps the reply to onSuccess, onStatus with the
 * fault's error code, or onStatus(28).
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.UnitRequest;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.util.Vector;

class UnitUpdateTask extends BackgroundTask
{
  private final int unitId;
  final BTSConfigurationManagerImpl configurator;

  UnitUpdateTask(BTSConfigurationManagerImpl owner, int unitId)
  {
    configurator=owner; this.unitId=unitId;
  }
  protected Object doInBackground()
  {
    boolean result=true;
    if(CoreAssetHelper.isOfflineMode())
    {
      configurator.logger.debug(strings[0]);
      ConfigNode unit=configurator.getUnit(unitId);
      // Listeners are notified from a copy of the vector, so a callback that adds or removes
      // listeners does not disturb the loop.
      if(unit!=null){ Vector listeners=(Vector)unit.getListeners().clone();
                            for(int j=0;j<listeners.size();j++)
                              ((ConfigListener)listeners.elementAt(j)).onStatus(85);}
      // Offline the task reports success even when no unit has this id.
      result=true;
    }
    else
    {
      // Starts false, so a missing unit or any reply other than a successful fault message returns
      // false.
      result=false;
      ConfigNode unit=configurator.getUnit(unitId);
      if(unit!=null)
      {
        Vector listeners=(Vector)unit.getListeners().clone();
        int scenario=configurator.connection.createScenario();
        UnitRequest unitrequest=new UnitRequest(scenario,unitId);
        configurator.connection.sendToBTS(unitrequest);
        BtsMessage btsmessage=configurator.connection.receiveFromBTS(scenario);
        // The scenario is deleted as soon as the reply arrives, before the reply is examined.
        configurator.connection.deleteScenario(scenario);
        if(btsmessage instanceof FaultMessage)
        {
          FaultMessage faultmessage=(FaultMessage)btsmessage;
          // Only a successful FaultMessage records the unit on the manager through addUnit, and
          // this happens before listeners hear onSuccess.
          if(faultmessage.isSuccessful()) { result=true; configurator.addUnit(unitId);
                                 for(int k=0;k<listeners.size();k++)
                                    ((ConfigListener)listeners.elementAt(k)).onSuccess();}
          else
          {
            for(int k=0;k<listeners.size();k++)
                ((ConfigListener)listeners.elementAt(k)).onStatus(faultmessage.getErrorCode());
          }
        }
        else
        {
          // Any reply that is not a FaultMessage, null included, since instanceof fails on null,
          // is reported as status 28.
          for(int k=0;k<listeners.size();k++)
              ((ConfigListener)listeners.elementAt(k)).onStatus(28);
        }
      }
      else { configurator.logger.debug(strings[2]+unitId+strings[1]);}
    }
    return result;
  }

  private static final String strings[];
  static
   {
     String as[]=new String[3];
     as[0]=decode("");
     as[1]=decode("");
     as[2]=decode("");
     strings=as;
   }

  // XOR-decodes an obfuscated string literal
  private static String decode(String s)
   {
     // Uses the same five-position XOR scheme as in ConfigUnit but with its own key values.
     char ac[]=s.toCharArray();
     for(int k=0;k<ac.length;k++)
     {
       int key;
       switch(k%5)
       { case 0: key=5; break;
         case 1: key=45; break;
         case 2: key=23; break;
         case 3: key=6; break;
         default: key=29; break;
       }
       ac[k]=(char)(ac[k]^key);
     }
     return new String(ac).intern();
   }
}
