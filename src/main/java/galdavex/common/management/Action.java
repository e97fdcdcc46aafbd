/*
 * Abstract operation whose do and undo steps each take a context map and return a map.
 */
package galdavex.common.management;

import java.util.HashMap;

public abstract class Action {

	/**
	 * Returns an action 
	 */
  public abstract Action getMetadata();
  
  public abstract HashMap executeDO(HashMap context);

  public abstract HashMap executeUNDO(HashMap context);
  
}
