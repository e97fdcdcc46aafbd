/*
 * Remote EJB interface to one database's metadata: key/value properties, name, state, creation and
 * last-access dates, editors, a snapshot pie chart and export to a ZDB file. Each call goes
 * through the container and can throw RemoteException. LocalDBProperties calls getAllProperties,
 * then notifyDatabaseAccessed, then remove.
 */
package galdavex.ces.database;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.EJBObject;

import org.jfree.chart.JFreeChart;

public interface DatabaseManagement extends EJBObject {

	public String getProperty(String key) throws RemoteException;

	public void setProperty(String key, String val) throws RemoteException;

	public Properties getAllProperties(String userId) throws RemoteException;

	public String getDatabaseName() throws RemoteException;

	public void setDatabaseName(String val) throws RemoteException;

	public String getDatabaseStateString() throws RemoteException;

	public String getDatabaseCreationDate() throws RemoteException;

	public String getDatabaseLastAccessDate() throws RemoteException;

	public void notifyDatabaseAccessed() throws RemoteException;

	public String getDatabaseEditors() throws RemoteException;

	/**
	 * The only method here that also declares DatabaseManagementException, so callers must handle
	 * both exceptions.
	 */
	public JFreeChart createDatabaseSnapshotPie() throws RemoteException,
			DatabaseManagementException;

	public void exportToZDB(String fileName, String password)
			throws RemoteException;
}
