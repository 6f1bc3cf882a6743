/*
 * Switchable whose apply fills staticGatewayText through fillGateway, but only while IPv4 is
 * selected. isEnabled reports the same IPv4 condition.
 */
package app.sh.iuiot.app.router;

class WanActionCallbackOne implements Switchable {
	final RouterWanActivity activity;

	WanActionCallbackOne(RouterWanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void apply() {
		if (activity.isIpv4Selected()) {
			activity.fillGateway(activity.staticGatewayText);
		}
	}

	@Override
	public boolean isEnabled() {
		return activity.isIpv4Selected();
	}
}
