/*
 * Opens one MySQL connection at construction from the static ConnectData fields and looks up a
 * player's status column by name in the players table. Those fields must be set before
 * construction, since they are read only then. checkPlayerEntry just asks getStatus whether any
 * status comes back.
 */
package SyroRel.BungeeAuthReloaded.GameServers.Utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Tables {

	private Connection connection;

	public Tables() {
		try {
			connection = DriverManager.getConnection("jdbc:mysql://" + ConnectData.host + ":" + ConnectData.port + "/" + ConnectData.dbName, ConnectData.username, ConnectData.pass);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// A failed connection or query counts as no entry
	public boolean checkPlayerEntry(String name) {
		return getStatus(name) != null;
	}

	public String getStatus(String name) {
		if (connection == null) {
			return null;
		}
		try (PreparedStatement statement = connection.prepareStatement("SELECT status FROM players WHERE name = ?")) {
			statement.setString(1, name);
			ResultSet result = statement.executeQuery();
			// Only the first matching row is read; no row, or a NULL status, gives null.
			return result.next() ? result.getString("status") : null;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
