package app.sh.iuiot.control;

/**
 * What AutoUpdateThread runs. No implementation stands in the tree, and nothing creates an
 * AutoUpdateThread.
 */
interface AutoUpdateService {
	void runUpdate();
}
