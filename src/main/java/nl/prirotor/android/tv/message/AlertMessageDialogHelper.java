/*
 * Shows an AlertMessage as one of three dialog shapes and carries out the button the user presses.
 * showMessage picks the shape from the message's action text and cancellable flag. Each builder
 * fills the title, body and button labels from the message, publishes body and title through
 * AppUtils.publishMessageToEvent, and then shows the dialog. Button handlers turn the action text
 * into a tab switch on the Starter instance, the store page, an activity launch or an external
 * URL. When a button is pressed and the repeat text is "off", the message is flagged processed and
 * written back through the data manager before the dialog closes.
 */
package nl.prirotor.android.tv.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.enums.PrirotorActionBarTab;
import nl.prirotor.android.tv.R;
import nl.prirotor.android.tv.Starter;
import nl.prirotor.android.tv.channelpref.ChannelPreferencesActivity;
import nl.prirotor.android.tv.faq.FaqActivity;
import nl.prirotor.android.tv.model.AlertMessage;
import nl.prirotor.android.utils.AppUtils;

/**
 * Holds only static methods; all state lives in the passed message and in the dialog each call
 * builds.
 */
public final class AlertMessageDialogHelper {

    /**
     * Chooses by two checks. A non-empty action with cancellable true gives the two-button dialog,
     * and a non-empty action alone gives a single action button. An empty or null action gives a
     * single close button. For example, action "FAQ" with cancellable false reaches
     * createMessageActionDialog. getCancellable turns a null flag into false, so a missing flag
     * never selects the two-button form.
     */
    public static void showMessage(Context mContext, AlertMessage message) {

        if (!TextUtils.isEmpty(message.getAction()) && message.getCancellable()) {
            createMessageDialogTwoButton(mContext, message);
        } else if (!TextUtils.isEmpty(message.getAction())) {
            createMessageActionDialog(mContext, message);
        } else {
            createMessageDialog(mContext, message);
        }
    }

    /**
     * Single-button dialog for messages without an action; its only button closes it and carries
     * the cancellableLabel text.
     */
    private static void createMessageDialog(final Context context, final AlertMessage message) {
        final Dialog dialog = new Dialog(context, R.style.RegionSearchDialog);
        dialog.setContentView(R.layout.login_error_dialog_layout);
        dialog.setTitle(message.getTitle());
        TextView body = (TextView) dialog.findViewById(R.id.error_dialog_message);
        body.setText(message.getBody());
        // When cancellable, the back key closes the dialog without running the button listener, so
        // the processed flag is not set on that path.
        dialog.setCancelable(message.getCancellable());
        ((TextView) dialog.findViewById(R.id.close_button)).setText(message.getCancellableLabel());
        dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the repeat text with "off", ignoring case; a null repeat yields false
                // and leaves the message unprocessed.
                if (AlertMessage.RepeatEnum.off.name().equalsIgnoreCase(message.getRepeat())) {
                    message.setProcessed(true);
                    // Persists the processed flag so the stored row records that this message was
                    // handled.
                    PrirotorDataManagerFactory.getInstance().updateAlertMessage(message);
                }
                dialog.dismiss();
            }
        });
        // Published before show, so the event is sent whether or not the user ever presses the
        // button.
        AppUtils.publishMessageToEvent(message.getBody(), message.getTitle());
        dialog.show();
    }

    /**
     * Single-button dialog used when an action exists but the message is not cancellable; the
     * button shows actionLabel and runs the action.
     */
    private static void createMessageActionDialog(final Context context, final AlertMessage message) {
        final Dialog dialog = new Dialog(context, R.style.RegionSearchDialog);
        dialog.setContentView(R.layout.login_error_dialog_layout);
        dialog.setTitle(message.getTitle());
        TextView body = (TextView) dialog.findViewById(R.id.error_dialog_message);
        body.setText(message.getBody());
        dialog.setCancelable(message.getCancellable());
        ((TextView) dialog.findViewById(R.id.close_button)).setText(message.getActionLabel());
        dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null for actions handled in place (tab switches, store page, URL) and is
                // set only for the two in-app activities, which are launched after the chain.
                Intent intent = null;
                if (AlertMessage.ActionEnum.OnDemand.name().equalsIgnoreCase(message.getAction())) {
                    // Switches only when the current tab differs, so the tab the user already sees
                    // is not reopened.
                    if (Starter.getSelectedMenuItem() != PrirotorActionBarTab.ONDEMAND.getTabIndex()) {
                        ((Starter) Starter.getInstance()).openTabByNumber(PrirotorActionBarTab.ONDEMAND);
                    }
                } else if (AlertMessage.ActionEnum.TVGuide.name().equalsIgnoreCase(message.getAction())) {
                    if (Starter.getSelectedMenuItem() != PrirotorActionBarTab.TVGIDS.getTabIndex()) {
                        ((Starter) Starter.getInstance()).openTabByNumber(PrirotorActionBarTab.TVGIDS);
                    }
                } else if (AlertMessage.ActionEnum.AppStore.name().equalsIgnoreCase(message.getAction())) {
                    // Tries the store app's market scheme first. If no activity handles it,
                    // ActivityNotFoundException falls back to the store's web page. In both cases
                    // the Starter activity is finished afterwards.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=nl.prirotor.android.tv")));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=nl.prirotor.android.tv")));
                    }
                    ((Starter) Starter.getInstance()).finish();
                } else if (AlertMessage.ActionEnum.ChannelPreferences.name().equalsIgnoreCase(message.getAction())) {
                    intent = new Intent(context, ChannelPreferencesActivity.class);
                } else if (AlertMessage.ActionEnum.FAQ.name().equalsIgnoreCase(message.getAction())) {
                    intent = new Intent(context, FaqActivity.class);
                } else if (AlertMessage.ActionEnum.URL.name().equalsIgnoreCase(message.getAction())) {
                    // Hands the message's url to whatever app handles ACTION_VIEW for it.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message.getUrl())));
                }
                if (intent != null) {
                    // CLEAR_TOP brings an existing instance of the target activity forward and
                    // drops the activities above it, instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                // Runs after the action, so a non-repeating message is marked processed even when
                // the action navigates away or finishes Starter.
                if (AlertMessage.RepeatEnum.off.name().equalsIgnoreCase(message.getRepeat())) {
                    message.setProcessed(true);
                    PrirotorDataManagerFactory.getInstance().updateAlertMessage(message);
                }
                dialog.dismiss();
            }
        });
        AppUtils.publishMessageToEvent(message.getBody(), message.getTitle());
        dialog.show();
    }

    /**
     * Two-button dialog for messages that have an action and are cancellable. The positive button
     * runs the action with the same mapping as createMessageActionDialog; the negative button only
     * closes the dialog.
     */
    private static void createMessageDialogTwoButton(final Context context, final AlertMessage message) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; setView below hands the layout to the dialog, which places
        // it.
        View dialogLayout = factory.inflate(R.layout.message_dialog_layout_small, null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(dialogLayout);
        TextView title = (TextView) dialogLayout.findViewById(R.id.message_dialog_title);
        TextView body = (TextView) dialogLayout.findViewById(R.id.message_dialog_body);
        title.setText(message.getTitle());
        body.setText(message.getBody());
        // Controls dismissal by the back key; showMessage only reaches this method when
        // cancellable is true.
        alertDialog.setCancelable(message.getCancellable());
        alertDialog.setPositiveButton(message.getActionLabel(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                if (AlertMessage.ActionEnum.OnDemand.name().equalsIgnoreCase(message.getAction())) {
                    if (Starter.getSelectedMenuItem() != PrirotorActionBarTab.ONDEMAND.getTabIndex()) {
                        ((Starter) Starter.getInstance()).openTabByNumber(PrirotorActionBarTab.ONDEMAND);
                    }
                } else if (AlertMessage.ActionEnum.TVGuide.name().equalsIgnoreCase(message.getAction())) {
                    if (Starter.getSelectedMenuItem() != PrirotorActionBarTab.TVGIDS.getTabIndex()) {
                        ((Starter) Starter.getInstance()).openTabByNumber(PrirotorActionBarTab.TVGIDS);
                    }
                } else if (AlertMessage.ActionEnum.AppStore.name().equalsIgnoreCase(message.getAction())) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=nl.prirotor.android.tv")));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=nl.prirotor.android.tv")));
                    }
                    ((Starter) Starter.getInstance()).finish();
                } else if (AlertMessage.ActionEnum.ChannelPreferences.name().equalsIgnoreCase(message.getAction())) {
                    intent = new Intent(context, ChannelPreferencesActivity.class);
                } else if (AlertMessage.ActionEnum.FAQ.name().equalsIgnoreCase(message.getAction())) {
                    intent = new Intent(context, FaqActivity.class);
                } else if (AlertMessage.ActionEnum.URL.name().equalsIgnoreCase(message.getAction())) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message.getUrl())));
                }
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
                if (AlertMessage.RepeatEnum.off.name().equalsIgnoreCase(message.getRepeat())) {
                    message.setProcessed(true);
                    PrirotorDataManagerFactory.getInstance().updateAlertMessage(message);
                }
                dialog.dismiss();
            }
        });
        // The negative button shows cancellableLabel and applies the same repeat rule, so
        // declining also marks a non-repeating message processed.
        alertDialog.setNegativeButton(message.getCancellableLabel(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AlertMessage.RepeatEnum.off.name().equalsIgnoreCase(message.getRepeat())) {
                    message.setProcessed(true);
                    PrirotorDataManagerFactory.getInstance().updateAlertMessage(message);
                }
                dialog.dismiss();
            }
        });

        AppUtils.publishMessageToEvent(message.getBody(), message.getTitle());
        // Builder.show creates the AlertDialog and displays it in one call.
        alertDialog.show();
    }
}
