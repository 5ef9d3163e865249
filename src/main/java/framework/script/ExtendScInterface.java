/*
 * Script.update calls execute once per command, with the current command already set.
 */
package framework.script;

/** Runs a script's commands; the script's current command is what getIntValue / getStrValue read. */
public interface ExtendScInterface {
    void execute(Script script);
}
