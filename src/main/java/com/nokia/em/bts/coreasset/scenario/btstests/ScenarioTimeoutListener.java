/*
 * Timer callback bound to one ScenarioTest; run() schedules it to repeat every periodSeconds. Each
 * firing sends the owner's connection a ScenarioCancelMessage for two scenario types and a
 * ScenarioStopMessage for all others, in both cases for the owner's current scenarioId. It matches
 * the split processPending makes but leaves the owner's flags untouched.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.ScenarioCancelMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStopMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScenarioTimeoutListener implements ActionListener {
   final ScenarioTest owner;
   private static final String[] STRINGS;

   // Decodes the obfuscated string table.
   static {
      STRINGS = new String[2];
      for (int index = 0; index < STRINGS.length; index++) {
         STRINGS[index] = decode("");
      }
   }

   private static String decode(final String text) {
      final char[] chars = text.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         final int mask;
         switch (index % 5) {
            case 0:
               mask = 23;
               break;
            case 1:
               mask = 50;
               break;
            case 2:
               mask = 13;
               break;
            case 3:
               mask = 120;
               break;
            default:
               mask = 120;
               break;
         }
         chars[index] = (char) (chars[index] ^ mask);
      }
      return new String(chars).intern();
   }

   /**
    * Holds only the owner and reads its package-private scenarioType, connection and scenarioId at
    * firing time.
    */
   ScenarioTimeoutListener(final ScenarioTest scenarioTest) {
      this.owner = scenarioTest;
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      // The scenarioId is read when the timer fires, so it is the value run() got from
      // createScenario.
      if (this.owner.scenarioType.equals(ScenarioTimeoutListener.STRINGS[0]) || this.owner.scenarioType.equals(ScenarioTimeoutListener.STRINGS[1])) {
         this.owner.connection.sendToBTS(new ScenarioCancelMessage(this.owner.scenarioId));
      }
      else {
         this.owner.connection.sendToBTS(new ScenarioStopMessage(this.owner.scenarioId));
      }
   }
}
