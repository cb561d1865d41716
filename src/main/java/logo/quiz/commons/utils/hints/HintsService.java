/*
 * An empty interface that HintsServiceFactory implements anonymously.
 */
package logo.quiz.commons.utils.hints;

public interface HintsService {
}
