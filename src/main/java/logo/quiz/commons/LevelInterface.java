/*
 * An empty interface: it declares no members, so implementing it requires nothing.
 */
package logo.quiz.commons;

public interface LevelInterface {
}
