/*
 * Background task that runs a TechLogEntryScenario's execute. When that finishes, done logs,
 * deletes the scenario id on the connection and clears running so that start can be called again.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class TechLogEntryTask
  extends BackgroundTask
{
  private static final String logMessage;
  final TechLogEntryScenario owner;
  
  TechLogEntryTask(TechLogEntryScenario owner)
  {
    this.owner = owner;
  }
  
  protected Object doInBackground()
  {
    return this.owner.execute();
  }
  
  @Override
  protected void done()
  {
    this.owner.logger.debug(logMessage);
    // Runs even when execute returned early in offline mode, with whatever id scenarioId holds at
    // that point.
    this.owner.connection.deleteScenario(this.owner.scenarioId);
    this.owner.running = false;
  }
  
  // decodes the XOR-obfuscated log message
  static
  {
    // Computed once at class load by XORing each character with a constant chosen by its index
    // modulo 5.
    char[] arrayOfChar = "".toCharArray();
    for (int i = 0; i < arrayOfChar.length; i++)
    {
      int j;
      switch (i % 5)
      {
      case 0:
        j = 105;
        break;
      case 1:
        j = 42;
        break;
      case 2:
        j = 71;
        break;
      case 3:
        j = 52;
        break;
      default:
        j = 54;
        break;
      }
      arrayOfChar[i] = ((char)(arrayOfChar[i] ^ j));
    }
    logMessage = new String(arrayOfChar).intern();
  }
}
