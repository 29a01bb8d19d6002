/*
 * A command identified by a type string and an integer index.
 */
package app.command;

public interface Command {

    String getType();

    int getIndex();
}
