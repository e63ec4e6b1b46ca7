package app.db;

import app.command.AbstractCommand;
import com.melsanex.common.ErrorKeys;
import com.melsanex.common.MWException;
import lombok.SneakyThrows;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * <pre>
 * <b>Title:         DbCommand</b>
 * <b>Description:   Base class for all database command objects. Implements the
 *                   <code>doExecute</code> method to wrap the command in a 
 *					 transaction, if necessary.  The execute method is the
 *                   method to override and call with a prepared SQLConnection.
 *                   A command should not close the connection.</b>
 * </pre>
 */
public abstract class DbCommand extends AbstractCommand{
	
	private static boolean syncAllFlag = false;
	private static String syncAllKey = new String("$$$DBCommand SYNC ALL$$$");

	/**
	 * Runs the command, starting, committing or rolling back and releasing its
	 * own transaction when none is open yet for the command's key.
	 * @return
	 * @see app.command.AbstractCommand#doExecute()
	 */
	@Override
	@SneakyThrows
	public final Object doExecute2(){

		Object result = null;
		// Runs before any transaction is opened, so a validation failure leaves nothing to roll
		// back.
		validateParameters();
		// The description is the transaction key, so commands with the same description share one
		// transaction.
		String key = getDescription();
		// A transaction already open under this key belongs to an outer command. This one then
		// runs on it and leaves commit, rollback and release to that owner.
		boolean hasTransaction = TransactionManager.hasTransaction(key);
		boolean isLocal = !hasTransaction;
		if(isLocal){
			String cmdName = getClass().getName();
			TransactionManager.start(cmdName, key);
		}
		try{
			Connection conn = TransactionManager.getConnection(key);
			result = execute(conn);
			if(isLocal){
				TransactionManager.commit(key);
			}
		}catch(MWException ex){
			if(isLocal){
				TransactionManager.rollback(key);
			}
			// Rethrown unchanged so it is not wrapped twice when commands nest.
			throw ex;
		}catch(SQLException ex){
			if(isLocal){
				TransactionManager.rollback(key);
			}
			// When the driver chained a further exception, only that one is printed. ex itself is
			// still what gets wrapped.
			SQLException nextEx = ex.getNextException();
			if(nextEx != null){
				nextEx.printStackTrace();
			}else{
				ex.printStackTrace();
			}
			throw new MWException(ex, ErrorKeys.E_CMN_DBCMD_EXEC, getName2(), ex.getMessage());
		}catch(Exception ex){
			if(isLocal){
				TransactionManager.rollback(key);
			}
			ex.printStackTrace();
			throw new MWException(ex, ErrorKeys.E_CMN_DBCMD_EXEC, getName2(), ex.getMessage());
		}finally{
			if(isLocal){
				// Runs on every path after commit or rollback, and only for a transaction this
				// call started.
				TransactionManager.release(key);
			}
		}
		return result;
	}

	/**
	 * Must be supplied by the subclass. The method is wrapped in a transaction
	 * and thus is not responsible for closing resources.
	 * @param conn
	 * @return
	 * @throws SQLException
	 */
	protected abstract Object execute(Connection conn) throws SQLException, MWException;
}
