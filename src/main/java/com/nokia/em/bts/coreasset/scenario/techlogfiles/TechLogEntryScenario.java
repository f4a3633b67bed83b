/*
 * Sends a TechLogRequest for the given entries to the target node type and reports the BTS's
 * answer to a BtsCallback. start refuses a second run while running is set and hands execute to a
 * TechLogEntryTask, whose done deletes the scenario and clears running. In offline mode execute
 * reports 85 and returns; otherwise it creates a scenario id, sends the request and waits up to 60
 * seconds for one reply. A ResponseMessage is checked entry by entry for the names held in
 * strings; a FaultMessage gives its own error code, an ErrorMessage 68 and anything else 28.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.ResponseMessage;
import com.nokia.em.bts.coreasset.message.TechLogRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class TechLogEntryScenario
  implements Scenario
{
  private BtsCallback callback;
  /**
   * Package-visible because TechLogEntryTask.done uses connection, logger, running and scenarioId.
   */
  BtsConnection connection;
  private List<ScenarioEntry> entries;
  Logger logger = Logger.getLogger(getClass());
  /**
   * Set in start and cleared only in TechLogEntryTask.done; while it is true, start throws.
   */
  boolean running = false;
  private BtsMessage.NodeType target = BtsMessage.NodeType.BTS;
  /**
   * Assigned only after the offline check in execute, and done deletes whatever id it holds at
   * that point.
   */
  int scenarioId;
  
  public TechLogEntryScenario(BtsConnection connection, BtsCallback callback, List<ScenarioEntry> entries)
  {
    this.connection = connection;
    this.callback = callback;
    this.entries = entries;
  }
  
  /**
   * Same as the three-argument constructor, but replaces the default BTS target.
   */
  public TechLogEntryScenario(BtsConnection connection, BtsCallback callback, List<ScenarioEntry> entries, BtsMessage.NodeType target)
  {
    this(connection, callback, entries);
    this.target = target;
  }
  
  @Override
  public void start()
  {
    try
    {
      this.logger.trace(strings[15]);
      // A second start while a run is active throws IllegalStateException and leaves the first run
      // untouched.
      if (this.running)
      {
        this.logger.debug(strings[13]);
        throw new IllegalStateException(strings[14]);
      }
    }
    catch (IllegalStateException e)
    {
      throw e;
    }
    // Set before the task starts, so any start call made afterwards sees it.
    this.running = true;
    new TechLogEntryTask(this).start();
  }
  
  protected Object execute()
  {
    // Read once, so every branch of this run sees the same value of the flag.
    boolean verbose = ScenarioSession.verbose;
    try
    {
      this.logger.debug(strings[1]);
      if (CoreAssetHelper.isOfflineMode())
      {
        this.logger.debug(strings[5]);
        this.callback.reportStatus(85);
        return Boolean.valueOf(true);
      }
    }
    catch (IllegalStateException e)
    {
      throw e;
    }
    // The id must exist before sending, because the reply is received by this id.
    this.scenarioId = this.connection.createScenario();
    this.connection.sendToBTS(new TechLogRequest(this.scenarioId, this.entries, this.target));
    // Blocks the background thread for up to 60000 ms; the type of the reply picks the branch
    // below.
    BtsMessage reply = this.connection.receiveFromBTS(this.scenarioId, 60000L);
    if ((reply instanceof ResponseMessage))
    {
      ResponseMessage response = (ResponseMessage)reply;
      List<ScenarioEntry> responseEntries = response.getEntries();
      // Keeps the response entries whose name occurs as a substring of concatenateNames(); the
      // lambda rebuilds that text for each response entry.
      List<ScenarioEntry> matchingEntries = responseEntries.stream().filter(entry -> concatenateNames().contains(entry.getName())).collect(Collectors.toList());
      try
      {
        // A response that names none of the requested entries is reported as error 28, the same
        // code as an unexpected reply.
        if (matchingEntries.isEmpty())
        {
          this.logger.debug(strings[0]);
          this.callback.reportError(28);
          return Boolean.valueOf(true);
        }
      }
      catch (IllegalStateException e)
      {
        throw e;
      }
      // The first matching entry with one of the special names decides the outcome, and later
      // entries are not checked. For example, in [a, strings[8]] entry a is skipped and
      // handleFailure runs.
      Iterator<ScenarioEntry> iterator = matchingEntries.iterator();
      while (iterator.hasNext())
      {
        ScenarioEntry entry = iterator.next();
        if (strings[4].equalsIgnoreCase(entry.getName()))
        {
          handleRejection(response, responseEntries);
          return Boolean.valueOf(true);
        }
        try
        {
          // Entries matching neither failure name, ignoring case, are skipped by continue.
          if ((!strings[3].equalsIgnoreCase(entry.getName())) && (!strings[8].equalsIgnoreCase(entry.getName()))) {
            continue;
          }
          handleFailure(response, responseEntries);
          return Boolean.valueOf(true);
        }
        catch (IllegalStateException e)
        {
          throw e;
        }
      }
      // with the flag set, a response without a matching entry falls through to the checks below
      if (!verbose) {
        return Boolean.valueOf(true);
      }
    }
    try
    {
      // Reached for non-response replies, or when the flag lets a response fall through; a
      // FaultMessage passes on the BTS's own code.
      if ((reply instanceof FaultMessage))
      {
        this.logger.debug(strings[6]);
        this.callback.reportError(((FaultMessage)reply).getErrorCode());
        if (!verbose) {
          return Boolean.valueOf(true);
        }
      }
      try
      {
        if ((reply instanceof ErrorMessage))
        {
          this.logger.debug(strings[7]);
          // An ErrorMessage always maps to 68, whatever it carries.
          this.callback.reportError(68);
          if (!verbose) {
            return Boolean.valueOf(true);
          }
        }
        // A reply of any other type, or null, ends here with 28.
        this.logger.debug(strings[2]);
        this.callback.reportError(28);
      }
      catch (IllegalStateException e)
      {
        throw e;
      }
    }
    catch (IllegalStateException e)
    {
      throw e;
    }
    // Every return in execute is true; the outcome travels only through the callback.
    return Boolean.valueOf(true);
  }
  
  /**
   * Joins the requested entry names in list order into one string that execute uses for substring
   * matching.
   */
  private String concatenateNames()
  {
    boolean verbose = ScenarioSession.verbose;
    String names = "";
    Iterator<ScenarioEntry> iterator = this.entries.iterator();
    // with the flag set the first entry is read without a hasNext() check
    if ((verbose) || (iterator.hasNext()))
    {
      do
      {
        ScenarioEntry entry = iterator.next();
        names = names + entry.getName() + "";
      } while (iterator.hasNext());
    }
    return names;
  }
  
  /**
   * On response.isError() it calls reportFailure with all response entries, not only the matching
   * ones; otherwise it calls reportEntries. When the flag is set, an error response gets both
   * calls.
   */
  private void handleFailure(ResponseMessage response, List<ScenarioEntry> entries)
  {
    try
    {
      if (response.isError())
      {
        this.callback.reportFailure(entries);
        this.logger.error(strings[11]);
        if (!ScenarioSession.verbose) {
          return;
        }
      }
      this.logger.debug(strings[12]);
      this.callback.reportEntries(entries);
    }
    catch (IllegalStateException e)
    {
      throw e;
    }
  }
  
  /**
   * Same shape as handleFailure, with reportRejection taking the place of reportFailure on an
   * error response.
   */
  private void handleRejection(ResponseMessage response, List<ScenarioEntry> entries)
  {
    try
    {
      if (response.isError())
      {
        this.callback.reportRejection(entries);
        this.logger.error(strings[9]);
        if (!ScenarioSession.verbose) {
          return;
        }
      }
      this.logger.debug(strings[10]);
      this.callback.reportEntries(entries);
    }
    catch (IllegalStateException e)
    {
      throw e;
    }
  }
  
  @Override
  public boolean stop()
  {
    // Only logs and returns true: nothing is sent to the BTS and running stays set, so a running
    // execute goes on until its reply or timeout.
    this.logger.debug(strings[16]);
    return true;
  }
  
  public BtsMessage.NodeType getTarget()
  {
    // execute uses the value it reads when it builds the request.
    return this.target;
  }
  
  public void setTarget(BtsMessage.NodeType target)
  {
    this.target = target;
  }
  
  /**
   * Filled once by the static block below; execute, start, stop and the handlers use indices 0 to
   * 16 as log and exception texts.
   */
  private static final String[] strings;
  
  // decodes the XOR-obfuscated message strings
  static
  {
    String[] arrayOfString = new String[] {
      "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    // Each character is XORed with one of five constants chosen by its index modulo 5, and each
    // result is interned.
    for (int i = 0; i < arrayOfString.length; i++)
    {
      char[] arrayOfChar = arrayOfString[i].toCharArray();
      for (int j = 0; j < arrayOfChar.length; j++)
      {
        int k;
        switch (j % 5)
        {
        case 0:
          k = 67;
          break;
        case 1:
          k = 110;
          break;
        case 2:
          k = 36;
          break;
        case 3:
          k = 26;
          break;
        default:
          k = 91;
          break;
        }
        arrayOfChar[j] = ((char)(arrayOfChar[j] ^ k));
      }
      arrayOfString[i] = new String(arrayOfChar).intern();
    }
    strings = arrayOfString;
  }
}
