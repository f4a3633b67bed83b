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
  BtsConnection connection;
  private List<ScenarioEntry> entries;
  Logger logger = Logger.getLogger(getClass());
  boolean running = false;
  private BtsMessage.NodeType target = BtsMessage.NodeType.BTS;
  int scenarioId;
  
  public TechLogEntryScenario(BtsConnection paramBtsConnection, BtsCallback paramBtsCallback, List<ScenarioEntry> paramList)
  {
    this.connection = paramBtsConnection;
    this.callback = paramBtsCallback;
    this.entries = paramList;
  }
  
  public TechLogEntryScenario(BtsConnection paramBtsConnection, BtsCallback paramBtsCallback, List<ScenarioEntry> paramList, BtsMessage.NodeType paramNodeType)
  {
    this(paramBtsConnection, paramBtsCallback, paramList);
    this.target = paramNodeType;
  }
  
  @Override
  public void start()
  {
    try
    {
      this.logger.trace(strings[15]);
      if (this.running)
      {
        this.logger.debug(strings[13]);
        throw new IllegalStateException(strings[14]);
      }
    }
    catch (IllegalStateException localIllegalStateException)
    {
      throw localIllegalStateException;
    }
    this.running = true;
    new TechLogEntryTask(this).start();
  }
  
  protected Object execute()
  {
    boolean bool = ScenarioSession.verbose;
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
    catch (IllegalStateException localIllegalStateException1)
    {
      throw localIllegalStateException1;
    }
    this.scenarioId = this.connection.createScenario();
    this.connection.sendToBTS(new TechLogRequest(this.scenarioId, this.entries, this.target));
    BtsMessage localBtsMessage = this.connection.receiveFromBTS(this.scenarioId, 60000L);
    if ((localBtsMessage instanceof ResponseMessage))
    {
      ResponseMessage localResponseMessage = (ResponseMessage)localBtsMessage;
      List<ScenarioEntry> localList1 = localResponseMessage.getEntries();
      List<ScenarioEntry> localList2 = localList1.stream().filter(paramScenarioEntry -> concatenateNames().contains(paramScenarioEntry.getName())).collect(Collectors.toList());
      try
      {
        if (localList2.isEmpty())
        {
          this.logger.debug(strings[0]);
          this.callback.reportError(28);
          return Boolean.valueOf(true);
        }
      }
      catch (IllegalStateException localIllegalStateException2)
      {
        throw localIllegalStateException2;
      }
      Iterator<ScenarioEntry> localIterator = localList2.iterator();
      while (localIterator.hasNext())
      {
        ScenarioEntry localScenarioEntry = localIterator.next();
        if (strings[4].equalsIgnoreCase(localScenarioEntry.getName()))
        {
          handleRejection(localResponseMessage, localList1);
          return Boolean.valueOf(true);
        }
        try
        {
          if ((!strings[3].equalsIgnoreCase(localScenarioEntry.getName())) && (!strings[8].equalsIgnoreCase(localScenarioEntry.getName()))) {
            continue;
          }
          handleFailure(localResponseMessage, localList1);
          return Boolean.valueOf(true);
        }
        catch (IllegalStateException localIllegalStateException3)
        {
          throw localIllegalStateException3;
        }
      }
      // with the flag set, a response without a matching entry falls through to the checks below
      if (!bool) {
        return Boolean.valueOf(true);
      }
    }
    try
    {
      if ((localBtsMessage instanceof FaultMessage))
      {
        this.logger.debug(strings[6]);
        this.callback.reportError(((FaultMessage)localBtsMessage).getErrorCode());
        if (!bool) {
          return Boolean.valueOf(true);
        }
      }
      try
      {
        if ((localBtsMessage instanceof ErrorMessage))
        {
          this.logger.debug(strings[7]);
          this.callback.reportError(68);
          if (!bool) {
            return Boolean.valueOf(true);
          }
        }
        this.logger.debug(strings[2]);
        this.callback.reportError(28);
      }
      catch (IllegalStateException localIllegalStateException4)
      {
        throw localIllegalStateException4;
      }
    }
    catch (IllegalStateException localIllegalStateException5)
    {
      throw localIllegalStateException5;
    }
    return Boolean.valueOf(true);
  }
  
  private String concatenateNames()
  {
    boolean bool = ScenarioSession.verbose;
    String str = "";
    Iterator<ScenarioEntry> localIterator = this.entries.iterator();
    // with the flag set the first entry is read without a hasNext() check
    if ((bool) || (localIterator.hasNext()))
    {
      do
      {
        ScenarioEntry localScenarioEntry = localIterator.next();
        str = str + localScenarioEntry.getName() + "";
      } while (localIterator.hasNext());
    }
    return str;
  }
  
  private void handleFailure(ResponseMessage paramResponseMessage, List<ScenarioEntry> paramList)
  {
    try
    {
      if (paramResponseMessage.isError())
      {
        this.callback.reportFailure(paramList);
        this.logger.error(strings[11]);
        if (!ScenarioSession.verbose) {
          return;
        }
      }
      this.logger.debug(strings[12]);
      this.callback.reportEntries(paramList);
    }
    catch (IllegalStateException localIllegalStateException)
    {
      throw localIllegalStateException;
    }
  }
  
  private void handleRejection(ResponseMessage paramResponseMessage, List<ScenarioEntry> paramList)
  {
    try
    {
      if (paramResponseMessage.isError())
      {
        this.callback.reportRejection(paramList);
        this.logger.error(strings[9]);
        if (!ScenarioSession.verbose) {
          return;
        }
      }
      this.logger.debug(strings[10]);
      this.callback.reportEntries(paramList);
    }
    catch (IllegalStateException localIllegalStateException)
    {
      throw localIllegalStateException;
    }
  }
  
  @Override
  public boolean stop()
  {
    this.logger.debug(strings[16]);
    return true;
  }
  
  public BtsMessage.NodeType getTarget()
  {
    return this.target;
  }
  
  public void setTarget(BtsMessage.NodeType paramNodeType)
  {
    this.target = paramNodeType;
  }
  
  private static final String[] strings;
  
  // decodes the XOR-obfuscated message strings
  static
  {
    String[] arrayOfString = new String[] {
      "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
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
