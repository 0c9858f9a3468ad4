/*
 * Opens a JDBC connection from the given URL and credentials and keeps the table name and
 * credentials. The FileProvider methods touch no database: hasFile reports false, getFile gives an
 * empty array rather than null, putFile returns 0, and delete and dump do nothing.
 */
package ru.ralnerix.pich.misc.fileprovider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import ru.ralnerix.pich.PichServer;

public class MySQLFileProvider implements FileProvider {

    private Connection connection;
    private String table;
    private String user;
    private String password;

    public MySQLFileProvider(String url, String table, String user, String password) {
        this.table = table;
        this.user = user;
        this.password = password;
        try {
            // A SQLException from connecting or running the statement is only logged, so
            // construction still succeeds and the connection can stay null.
            connection = DriverManager.getConnection(url, this.user, this.password);
            connection.createStatement().execute("remove");
        } catch (SQLException sqlEx) {
            PichServer.Logger.log.error("Can't initialize MySQL file provider", sqlEx);
        }
    }

    @Override
    public boolean hasFile(int id) {
        return false;
    }

    @Override
    public byte[] getFile(int id) {
        return new byte[0];
    }

    @Override
    public void deleteFile(int id) {

    }

    @Override
    public int putFile(byte[] bytes) {
        return 0;
    }

    @Override
    public void dump() {

    }
}
