package unnamed;

/** Stand-in for the ad mediation SDK's view binder: the layout and view ids an ad is bound to. */
public class ViewBinder {
    public final int layoutId, titleId, textId, mainImageId, iconImageId, callToActionId, adChoiceId;

    ViewBinder(Builder b) {
        layoutId = b.layoutId;
        titleId = b.titleId;
        textId = b.textId;
        mainImageId = b.mainImageId;
        iconImageId = b.iconImageId;
        callToActionId = b.callToActionId;
        adChoiceId = b.adChoiceId;
    }

    public static class Builder {
        public int layoutId, titleId, textId, mainImageId, iconImageId, callToActionId, adChoiceId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
